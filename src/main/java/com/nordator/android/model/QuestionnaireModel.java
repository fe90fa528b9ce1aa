/*
 * Holds one questionnaire question and its answer so Android can pass it between components as a
 * Parcelable. Both fields are written and read in the same order.
 */
package com.nordator.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionnaireModel implements Parcelable {

    private String question;
    /**
     * Boxed so that null can mean unanswered. The setter takes a primitive, so it cannot set the
     * answer back to null.
     */
    private Boolean answer;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public Boolean getAnswer() {
        return answer;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
    }


    public QuestionnaireModel(String question) {
        this.question = question;
        this.answer = null; // Unanswered until set.
    }

    @Override

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.question);
        // writeValue records the type along with the value, so a null answer reads back as null.
        dest.writeValue(this.answer);
    }

    protected QuestionnaireModel(Parcel in) {
        this.question = in.readString();
        // Must read in the order writeToParcel wrote: the question first, then the answer.
        this.answer = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<QuestionnaireModel> CREATOR = new Parcelable.Creator<QuestionnaireModel>() {
        @Override
        public QuestionnaireModel createFromParcel(Parcel source) {
            return new QuestionnaireModel(source);
        }

        @Override
        public QuestionnaireModel[] newArray(int size) {
            return new QuestionnaireModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


}
