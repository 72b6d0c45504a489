/*
 * Holds one answer record as three strings (qid, answer, score) and turns it into an Android
 * Parcel and back. writeToParcel and the protected Parcel constructor must handle the fields in
 * the same order, and CREATOR calls that constructor whenever the framework rebuilds an instance.
 */
package com.pellelix.ydjs.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.pellelix.ydjs.base.BaseData;

public class AnswerData extends BaseData implements Parcelable {

    private String qid;
    private String answer;
    private String score;

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order: qid, then answer, then score.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.qid);
        dest.writeString(this.answer);
        dest.writeString(this.score);
    }

    public AnswerData() {
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them. A swap on either side
     * would quietly put each value into the wrong field without raising an error.
     */
    protected AnswerData(Parcel in) {
        this.qid = in.readString();
        this.answer = in.readString();
        this.score = in.readString();
    }

    public static final Parcelable.Creator<AnswerData> CREATOR = new Parcelable.Creator<AnswerData>() {
        @Override
        public AnswerData createFromParcel(Parcel source) {
            return new AnswerData(source);
        }

        @Override
        public AnswerData[] newArray(int size) {
            return new AnswerData[size];
        }
    };
}
