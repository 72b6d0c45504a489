/*
 * Builds a single scrolling home screen from mixed row kinds, where an externally supplied integer
 * list picks the kind of each position. Callers push data through the setters (banner images, top
 * item fields, recent items, course items, news items); none of them notify the adapter, so a
 * refresh must be requested separately. onCreateViewHolder maps each integer to a holder class,
 * and onBindViewHolder fills the holder from the matching list. The list index is found by
 * subtracting a fixed offset and the sizes of earlier sections from the row's layout position.
 * Clicks start activities with string extras, call back through ImageListener, or switch
 * MainActivity tabs.
 */
package com.pellelix.ydjs.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.base.BaseWebActivity;
import com.pellelix.ydjs.course.CourseLastActivity;
import com.pellelix.ydjs.course.CourseListActivity;
import com.pellelix.ydjs.course.OnlineClassActivity;
import com.pellelix.ydjs.course.OnlinePlayActivity;
import com.pellelix.ydjs.custom.GlideImageLoader;
import com.pellelix.ydjs.data.CourseData;
import com.pellelix.ydjs.data.NewData;
import com.pellelix.ydjs.data.RecentData;
import com.pellelix.ydjs.data.TeacherData;
import com.pellelix.ydjs.home.ImageListener;
import com.pellelix.ydjs.home.MainActivity;
import com.pellelix.ydjs.home.WelfareActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Row kinds are 0 banner, 1 top item, 2 recent item, 4 course, 5 and the fallback as click-only
 * rows, and 6 news. The index arithmetic in onBindViewHolder only lines up if types lists them in
 * that section order.
 */
public class HomeAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * One entry per row. Its size is the item count, and a null list yields zero rows.
     */
    private List<Integer> types;
    private List<CourseData> courseDataList;
    private List<NewData> newDataList;
    private List<RecentData> recentDataList;
    /**
     * Image URLs for the banner. The first entry is also loaded once to measure its size, which
     * sets the banner height.
     */
    private List<String> images;
    /**
     * 图片轮播对象
     */
    private Banner banner;
    /**
     * 图片轮播监听器
     */
    private OnBannerListener onBannerListener;
    /**
     * 监听器
     */
    private ImageListener imageListener;
    /**
     * 置顶数据
     */
    private List<String> tops;
    /**
     * 最新课程数量集合
     */
    private int recentCount;
    /**
     * 课程数量集合
     */
    private int courseCount;

    /**
     * The context inflates every row, drives Glide and starts every activity. Tab switching from
     * the banner row works only when this context is a MainActivity.
     */
    public HomeAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置轮播监听器
     * @param onBannerListener
     */
    public void setOnBannerListener(OnBannerListener onBannerListener) {
        this.onBannerListener = onBannerListener;
    }

    /**
     * 返回图片轮播对象
     * @return
     */
    public Banner  getBanner(){
        // Holds the banner of the most recently bound banner row, so it is null until such a row
        // has been bound.
        return banner;
    }


    /**
     * 设置轮播图片
     * @param images
     */
    public void setImages(List<String> images) {
        // Read only when the banner row is next bound. Replacing the list does not restart a
        // banner that is already running.
        this.images = images;
    }

    /**
     * 设置条目类型
     * @param types
     */
    public void setTypes(List<Integer> types) {
        // Values 0, 1, 2, 4, 5 and 6 each map to their own holder. Any other value, including 3,
        // gets the fallback row that opens the course list.
        this.types = types;
    }

    /**
     * Used by the top row's change button and by recent-item clicks. The change click is wired
     * only if a listener is present at bind time.
     */
    public void setImageListener(ImageListener imageListener){
        this.imageListener = imageListener;
    }

    /**
     * 置顶数据
     * @param tops
     */
    public void setTops(List<String> tops) {
        // Binding reads indexes 0 to 3: title, time, image URL and the page URL opened on click.
        // The list should therefore hold at least four entries, even though binding only checks
        // that it is non-empty.
        this.tops = tops;
    }

    /**
     * 配置新进课程数据
     * @param recentDataList
     */
    public void setRecentDataList(List<RecentData> recentDataList) {
        // The size is cached because the course and news offsets subtract it. A null list counts
        // as zero rows.
        this.recentDataList = recentDataList;
        if (recentDataList != null)
            recentCount = recentDataList.size();
        else
            recentCount = 0;
    }

    /**
     * 配置课程数据
     * @param courseDataList
     */
    public void setStrings(List<CourseData> courseDataList) {
        // The cached size shifts the start of the news section. As with recent data, a null list
        // resets the count to zero.
        this.courseDataList = courseDataList;
        if (courseDataList != null)
            courseCount = courseDataList.size();
        else
            courseCount = 0;
    }

    /**
     * 研计生活数据
     * @param newDataList
     */
    public void setNewDataList(List<NewData> newDataList) {
        // No size is cached here because no section is positioned after news in the offset
        // arithmetic.
        this.newDataList = newDataList;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the stored integer unchanged. The span lookup below also calls this, so types
        // must be set before layout.
        return types.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // The checks compare the raw type against constants in turn. A value with no match skips
        // all of them and reaches the fallback at the end.
        if (1 == type) {
            View viewTwo = LayoutInflater.from(context).inflate(R.layout.item_home_two, viewGroup, false);
            return new TwoView(viewTwo);
        }
        if (2 == type) {
            View viewThree = LayoutInflater.from(context).inflate(R.layout.item_home_three, viewGroup, false);
            return new ThreeView(viewThree);
        }
        if (0 == type){
            View viewOne = LayoutInflater.from(context).inflate(R.layout.item_home_one, viewGroup, false);
            return new OneView(viewOne);
        }
        if (4 == type) {
            View  courseView = LayoutInflater.from(context).inflate(R.layout.item_coruse, viewGroup, false);
            return new CourseViewHolder(courseView);
        }
        if (5 == type) {
            View viewFive = LayoutInflater.from(context).inflate(R.layout.item_home_five, viewGroup, false);
            return new FiveView(viewFive);
        }
        if (6 == type) {
            View welfareView = LayoutInflater.from(context).inflate(R.layout.item_walfareac, viewGroup, false);
            return new WelfareViewHolder(welfareView);
        }
        // Fallback for every unmatched type. It inflates a static row whose only behaviour is the
        // click handler set in onBindViewHolder.
        View viewFour = LayoutInflater.from(context).inflate(R.layout.item_home_four, viewGroup, false);
        return new FourView(viewFour);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatch is by holder class rather than by type. Each branch returns early, and because
        // the holder classes are distinct, the order of the checks does not change the result.
        if (viewHolder instanceof TwoView){
            TwoView twoView = (TwoView) viewHolder;
            // When tops is null or empty, none of the row's views or listeners are touched. A
            // recycled holder therefore keeps whatever it showed before.
            if (tops != null && tops.size() > 0){
                // title;time;url;web
                twoView.title.setText(tops.get(0));
                twoView.time.setText(tops.get(1));
                Glide.with(context).load(tops.get(2)).into(twoView.img);

                // The listener is checked only here. A listener set after binding has no effect
                // until this row is bound again.
                if (imageListener != null){
                    twoView.change.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageListener.chooseTop();
                        }
                    });
                }

                // The "last" area ignores tops entirely and always opens the last-course screen
                // with type "0".
                twoView.last.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CourseLastActivity.class);
                        intent.putExtra("type","0");
                        intent.putExtra("title","公开课");
                        context.startActivity(intent);
                    }
                });
                // Title, time and image all open the same web page. Each handler reads the tops
                // field at click time, so a list replaced through setTops after binding gives the
                // new title and URL.
                twoView.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BaseWebActivity.class);
                        intent.putExtra("webViewTitle",tops.get(0));
                        intent.putExtra("webViewUrl",tops.get(3));
                        context.startActivity(intent);
                    }
                });
                twoView.time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BaseWebActivity.class);
                        intent.putExtra("webViewTitle",tops.get(0));
                        intent.putExtra("webViewUrl",tops.get(3));
                        context.startActivity(intent);
                    }
                });
                twoView.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BaseWebActivity.class);
                        intent.putExtra("webViewTitle",tops.get(0));
                        intent.putExtra("webViewUrl",tops.get(3));
                        context.startActivity(intent);
                    }
                });
            }
            return;
        }
        if (viewHolder instanceof ThreeView){
            ThreeView threeView = (ThreeView) viewHolder;
            // Recent rows are taken to start at position 2, after the banner and top rows. For
            // example, position 2 maps to index 0, and position 4 maps to index 2, which is shown
            // only if the list holds at least three items.
            if (recentDataList != null && recentDataList.size() > threeView.getLayoutPosition() -2){
                RecentData data = recentDataList.get(threeView.getLayoutPosition() - 2);
                Glide.with(context).load(data.getApp_img_1()).into(threeView.top);
                threeView.title.setText(data.getName());
                threeView.time.setText(data.getDate());
                // The handler captures this row's data, so a click passes its own id. The listener
                // itself is checked at click time, and a missing listener makes the click do
                // nothing.
                threeView.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imageListener != null){
                            imageListener.chooseLast(data.getId());
                        }
                    }
                });
            }
            return;
        }
        // The whole row opens the course list with type "2". No data list is read.
        if (viewHolder instanceof FourView){
            ((FourView)viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CourseListActivity.class);
                    intent.putExtra("type","2");
                    intent.putExtra("title","热门课程");
                    context.startActivity(intent);
                }
            });
            return;
        }
        // Opens the same welfare screen as the banner row's news button, with no extras.
        if (viewHolder instanceof FiveView){
            ((FiveView)viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WelfareActivity.class);
                    context.startActivity(intent);
                }
            });
            return;
        }
        if (viewHolder instanceof WelfareViewHolder){
            WelfareViewHolder welfareViewHolder = (WelfareViewHolder) viewHolder;
            // News rows start at position 4 + recentCount + courseCount. With 3 recent and 5
            // course items, recent fills 2–4, courses fill 6–10 and news starts at 12, so position
            // 12 maps to index 0. One non-data row sits between each pair of sections.
            if (newDataList != null && newDataList.size() > welfareViewHolder.getLayoutPosition() - 4 - recentCount - courseCount){
                NewData newData = newDataList.get(welfareViewHolder.getLayoutPosition() - 4 - recentCount - courseCount);
                // If the remote image fails to load, a bundled placeholder drawable is shown
                // instead.
                Glide.with(context)
                        .load(newData.getImg())
                        .error(Glide.with(context).load(context.getDrawable(R.mipmap.mi_itemcollect_bookdf)))
                        .into(welfareViewHolder.imageView);
                welfareViewHolder.title.setText(newData.getTitle());
                // The info line joins the source and the time with two spaces.
                welfareViewHolder.info.setText(newData.getFrom() + "  " + newData.getTime());

                // The click uses this item's title as the page title and its getInfo value as the
                // page URL.
                welfareViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BaseWebActivity.class);
                        intent.putExtra("webViewTitle",newData.getTitle());
                        intent.putExtra("webViewUrl",newData.getInfo());
                        context.startActivity(intent);
                    }
                });
            }
            return;
        }
        if (viewHolder instanceof OneView){
            OneView oneView = (OneView)viewHolder;
            // Binding replaces the stored banner reference. getBanner and the resize callback
            // below always act on the latest bound banner row.
            banner = oneView.banner;
            if (onBannerListener != null){
                // A listener set after this bind is not applied until the row is bound again.
                banner.setOnBannerListener(onBannerListener);
            }
            // With no images, the banner is neither started nor resized and keeps its layout
            // height.
            if (images != null && images.size() > 0){
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Only the first image is fetched as a bitmap, with full disk caching, to learn
                // its natural size. The callback reads the banner field when it fires, not when
                // the request is made.
                Glide.with(context).asBitmap().load(images.get(0)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        // 按屏幕宽度等比缩放轮播图高度
                        double scaleRatio = dm.widthPixels * 1.0 / width;
                        // Only the height changes, and the result is truncated to an int. For a
                        // 1080-pixel-wide screen and a 750×400 image, the ratio is 1.44, so the
                        // height becomes 576.
                        height = (int) (scaleRatio * height);
                        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
                        layoutParams.height = height;
                        banner.setLayoutParams(layoutParams);
                    }
                });
                // The images are handed over and playback starts at once, without waiting for the
                // asynchronous resize above.
                banner.setImages(images);
                banner.start();
            }
            oneView.course.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches to tab index 1 only when the context is a MainActivity. In any
                    // other host the click is ignored.
                    if (context instanceof MainActivity){
                        ((MainActivity) context).toItem(1);
                    }
                }
            });
            // Same guard as above, but targets tab index 2.
            oneView.lib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof MainActivity){
                        ((MainActivity) context).toItem(2);
                    }
                }
            });
            oneView.mews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WelfareActivity.class);
                    context.startActivity(intent);
                }
            });
            // Opens the course list with type "4", the free-course listing.
            oneView.audition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CourseListActivity.class);
                    intent.putExtra("type","4");
                    intent.putExtra("title","免费课程");
                    context.startActivity(intent);
                }
            });
            return;
        }
        if (viewHolder instanceof CourseViewHolder){
            CourseViewHolder myViewHolder = (CourseViewHolder) viewHolder;
            // Course rows start at position 3 + recentCount. With 3 recent items, position 6 maps
            // to index 0, leaving position 5 for the row between the two sections.
            if (courseDataList != null && courseDataList.size() > myViewHolder.getLayoutPosition() - 3 - recentCount){
                CourseData  courseData = courseDataList.get(myViewHolder.getLayoutPosition() - 3 - recentCount);
                 myViewHolder.title.setText(courseData.getName());
                 // The buyer count, taken from getSum_price, appears only when class_size is
                 // exactly "0" or "1". Otherwise the text is cleared so a recycled holder does not
                 // keep an old count.
                 if ("0".equals(courseData.getClass_size()) || "1".equals(courseData.getClass_size()))
                    myViewHolder.num.setText(courseData.getSum_price() + "人购买");
                 else
                    myViewHolder.num.setText("");
                 myViewHolder.info.setText(courseData.getName_main());
                 Glide.with(context)
                         .load(courseData.getApp_img_1())
                         .error(Glide.with(context).load(context.getDrawable(R.mipmap.mi_itemcollect_bookdf)))
                         .into(myViewHolder.right);
                 String tableStr = courseData.getLabel();
                 // TextUtils.isEmpty treats null as empty, so a missing label hides the tag view.
                 // A present label sets the view visible again, in case a recycled holder had
                 // hidden it.
                 if (TextUtils.isEmpty(tableStr)){
                     myViewHolder.table.setVisibility(View.GONE);
                 }else {
                     myViewHolder.table.setText(tableStr);
                     myViewHolder.table.setVisibility(View.VISIBLE);
                 }
                 // Only whether equal to "0" shows a price. Any other value, including null, shows
                 // a fixed label instead.
                 if ("0".equals(courseData.getWhether())){
                     //免费还是单款
                     String money = "";
                     // class_size "2" takes the section price and every other value takes the
                     // present price. Only the exact string "0" counts as free, so a value such as
                     // "0.00" is shown with the currency sign.
                     if ("2".equals(courseData.getClass_size()))
                         money = courseData.getSection_price();
                     else
                         money = courseData.getPresent_price();
                     if ("0".equals(money)) {
                         myViewHolder.money.setText("免费");
                     }
                     else {
                         myViewHolder.money.setText("¥" + money);
                     }
                 } else {
                     myViewHolder.money.setText("已购买");
                 }
                 List<TeacherData> teacherDataList = courseData.getTeach();
                 // When the teacher list is null or empty, all four slots are hidden.
                 if (teacherDataList != null && teacherDataList.size() > 0){
                     // The loop covers four fixed slots. The first min(size, 4) slots are filled
                     // and made visible, and the rest are hidden, so teachers beyond the fourth
                     // are not shown. For example, 2 teachers fill slots 0 and 1 and hide slots 2
                     // and 3.
                     for (int i = 0; i< 4; i++){
                         if (i < teacherDataList.size()){
                             TeacherData teacherData = teacherDataList.get(i);
                             myViewHolder.teachNames.get(i).setText(teacherData.getAdmin_name());
                             Glide.with(context)
                                     .load(teacherData.getAdmin_portrait())
                                     .error(Glide.with(context).load(context.getDrawable(R.mipmap.mi_itemcollect_bookdf)))
                                     .into(myViewHolder.teachImages.get(i));
                             myViewHolder.teachFrames.get(i).setVisibility(View.VISIBLE);
                         } else {
                             myViewHolder.teachFrames.get(i).setVisibility(View.GONE);
                         }
                     }

                 } else {
                     // Every slot is hidden explicitly because a recycled holder may still show
                     // teachers from an earlier course.
                     for (int i = 0; i< 4; i++){
                         myViewHolder.teachFrames.get(i).setVisibility(View.GONE);
                     }
                 }
                 // class_size "2" opens the course list with type "1", the course title and its
                 // id. Otherwise, whether "0" opens the class page and any other value opens the
                 // play page. Both of those pass the id under the key "courseData".
                 myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         if ("2".equals(courseData.getClass_size())){
                             Intent intent = new Intent(context, CourseListActivity.class);
                             intent.putExtra("type","1");
                             intent.putExtra("title",courseData.getName());
                             intent.putExtra("id",courseData.getId());
                             context.startActivity(intent);
                         } else {
                             if ("0".equals(courseData.getWhether())){
                                 Intent intent = new Intent(context, OnlineClassActivity.class);
                                 intent.putExtra("courseData",courseData.getId());
                                 context.startActivity(intent);
                             } else {
                                 Intent intent = new Intent(context, OnlinePlayActivity.class);
                                 intent.putExtra("courseData",courseData.getId());
                                 context.startActivity(intent);
                             }
                         }
                     }
                 });
            }
        }
    }

    @Override
    public int getItemCount() {
        return types != null ? types.size() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The lookup is installed only if a GridLayoutManager is already set when the adapter
        // attaches. A layout manager assigned later gets no custom span sizes.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Type 2 rows take one span and every other row takes two. With a span count
                    // of two, recent items sit side by side while all other rows fill the width.
                    return getItemViewType(position) == 2 ? 1
                            : 2;

                }
            });

        }
    }

    //图片轮播
    class OneView extends RecyclerView.ViewHolder{
        private Banner banner;
        private TextView course,lib,mews,audition;
        public OneView(@NonNull View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
            course = itemView.findViewById(R.id.tv_ithomeo_course);
            lib    = itemView.findViewById(R.id.tv_ithomeo_lib);
            mews   = itemView.findViewById(R.id.tv_ithomeo_news);
            audition = itemView.findViewById(R.id.tv_ithomeo_audition);
            // The image loader is set once per holder, so every later setImages call on this
            // banner goes through Glide.
            this.banner.setImageLoader(new GlideImageLoader());

        }
    }
    //置顶
    class TwoView extends RecyclerView.ViewHolder{
        /**
         * Bind fills img from tops[2] and makes it open tops[3].
         */
        private ImageView img;
        private TextView title , time , change;
        private FrameLayout last;
        public TwoView(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.iv_ithomet_img);
            // title;time;url;web
            title = itemView.findViewById(R.id.tv_ithomet_title);
            time  = itemView.findViewById(R.id.tv_ithomet_time);
            change = itemView.findViewById(R.id.tv_ithomet_change);
            // This area has no data of its own. Bind only gives it the fixed last-course click.
            last = itemView.findViewById(R.id.tv_ithomet_last);
        }
    }
    //最新课程
    class ThreeView extends RecyclerView.ViewHolder{
        //top;title;time
        private ImageView top;
        private TextView title,time;
        public ThreeView(@NonNull View itemView) {
            super(itemView);
            top = itemView.findViewById(R.id.iv_ithomeh_top);
            title = itemView.findViewById(R.id.tv_ithomeh_title);
            time  = itemView.findViewById(R.id.tv_ithomeh_time);
        }
    }
    //课程
    class CourseViewHolder extends RecyclerView.ViewHolder{
        private TextView title,num,money,info,table;
        /**
         * The three lists are filled in the same slot order, one to four. Index i in each list
         * refers to the same teacher slot, and bind reads indexes 0 to 3.
         */
        private List<TextView> teachNames = new ArrayList<>();
        private List<ImageView> teachImages = new ArrayList<>();
        private List<FrameLayout> teachFrames = new ArrayList<>();
        private ImageView right;
        CourseViewHolder(View itemView) {
            super(itemView);
            title  = itemView.findViewById(R.id.tv_itcourse_title);
            num  = itemView.findViewById(R.id.tv_itcourse_num);
            money = itemView.findViewById(R.id.tv_itcourse_money);
            info  = itemView.findViewById(R.id.tv_itcourse_info);
            table = itemView.findViewById(R.id.tv_itcourse_table);
            right = itemView.findViewById(R.id.iv_itcourse_right);
            teachFrames.add((FrameLayout) itemView.findViewById(R.id.fl_itcourse_teachone));
            teachImages.add((ImageView)itemView.findViewById(R.id.iv_itcourse_imgone));
            teachNames.add((TextView)itemView.findViewById(R.id.tv_itcourse_textone));
            teachFrames.add((FrameLayout)itemView.findViewById(R.id.fl_itcourse_teachtwo));
            teachImages.add((ImageView)itemView.findViewById(R.id.iv_itcourse_imgtwo));
            teachNames.add((TextView)itemView.findViewById(R.id.tv_itcourse_textwo));
            teachFrames.add((FrameLayout)itemView.findViewById(R.id.fl_itcourse_teachthree));
            teachImages.add((ImageView)itemView.findViewById(R.id.iv_itcourse_imgthree));
            teachNames.add((TextView)itemView.findViewById(R.id.tv_itcourse_texthree));
            teachFrames.add((FrameLayout)itemView.findViewById(R.id.fl_itcourse_teachfour));
            teachImages.add((ImageView)itemView.findViewById(R.id.iv_itcourse_imgfour));
            teachNames.add((TextView)itemView.findViewById(R.id.tv_itcourse_textfour));
        }
    }

    /**
     * Looks up no child views. Bind only attaches the hot-course click to the whole row.
     */
    class FourView extends RecyclerView.ViewHolder{
        public FourView(@NonNull View itemView) {
            super(itemView);
        }
    }
    /**
     * Looks up no child views. Bind only attaches the welfare-screen click to the whole row.
     */
    class FiveView extends RecyclerView.ViewHolder{
        public FiveView(@NonNull View itemView) {
            super(itemView);
        }
    }


    /**
     * Holds one news item's image, title and combined source-and-time line.
     */
    class WelfareViewHolder extends RecyclerView.ViewHolder{
        private ImageView  imageView;
        private TextView title , info;

        public WelfareViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_itemwelfare_photo);
            title  = itemView.findViewById(R.id.tv_itemwelfare_title);
            info   = itemView.findViewById(R.id.tv_itemwelfare_info);
        }
    }
}
