// 省市区选择器：城市选择器 SDK 的替身（stand-in），不是真正的 SDK。
// 对话框里三列单选列表（省、市、区），数据是下面的小地区表，从配置的默认值开始；
// “确定”回报所选省市区，“取消”或返回键回报取消。
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.Arrays;

public class CityPickerView {
    // 每省：{省名}, {市名, 区...}, ...
    private static final String[][][] REGIONS = {
            {{"北京市"}, {"北京市", "东城区", "朝阳区", "海淀区"}},
            {{"上海市"}, {"上海市", "黄浦区", "浦东新区"}},
            {{"广东省"}, {"广州市", "天河区", "越秀区"}, {"深圳市", "南山区", "福田区"}},
            {{"浙江省"}, {"杭州市", "西湖区", "上城区"}, {"宁波市", "海曙区", "鄞州区"}},
    };

    private Context context;
    private CityConfig config;
    private OnCityItemClickListener listener;
    private int p, c, d;
    private ListView lvProvince, lvCity, lvDistrict;

    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A configured name missing from the small table leaves that column at its first item, e.g. an
     * unlisted province opens on 北京市. The real picker covers all of China's regions and shows
     * scrolling wheels rather than a dialog of lists.
     */
    public void showCityPicker() {
        p = 0;
        c = 0;
        d = 0;
        if (config != null) {
            for (int i = 0; i < REGIONS.length; i++) {
                if (REGIONS[i][0][0].equals(config.getProvince())) {
                    p = i;
                }
            }
            for (int i = 1; i < REGIONS[p].length; i++) {
                if (REGIONS[p][i][0].equals(config.getCity())) {
                    c = i - 1;
                }
            }
            String[] city = REGIONS[p][c + 1];
            for (int i = 1; i < city.length; i++) {
                if (city[i].equals(config.getDistrict())) {
                    d = i - 1;
                }
            }
        }
        LinearLayout row = new LinearLayout(context);
        lvProvince = column(row);
        lvCity = column(row);
        lvDistrict = column(row);
        fill();
        lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                p = position;
                c = 0;
                d = 0;
                fill();
            }
        });
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                c = position;
                d = 0;
                fill();
            }
        });
        lvDistrict.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                d = position;
            }
        });
        new AlertDialog.Builder(context)
                .setTitle("选择地区")
                .setView(row)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            String[] city = REGIONS[p][c + 1];
                            listener.onSelected(new ProvinceBean(REGIONS[p][0][0]),
                                    new CityBean(city[0]), new DistrictBean(city[d + 1]));
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .show();
    }

    private ListView column(LinearLayout row) {
        ListView lv = new ListView(context);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        int h = (int) (220 * context.getResources().getDisplayMetrics().density);
        row.addView(lv, new LinearLayout.LayoutParams(0, h, 1));
        return lv;
    }

    private void fill() {
        String[] provinces = new String[REGIONS.length];
        for (int i = 0; i < REGIONS.length; i++) {
            provinces[i] = REGIONS[i][0][0];
        }
        String[] cities = new String[REGIONS[p].length - 1];
        for (int i = 1; i < REGIONS[p].length; i++) {
            cities[i - 1] = REGIONS[p][i][0];
        }
        String[] city = REGIONS[p][c + 1];
        set(lvProvince, provinces, p);
        set(lvCity, cities, c);
        set(lvDistrict, Arrays.copyOfRange(city, 1, city.length), d);
    }

    private void set(ListView lv, String[] items, int checked) {
        lv.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_activated_1, items));
        lv.setItemChecked(checked, true);
    }
}
