/*
 * Feeds a list view one row per help question, inflating item_help_question when no recycled row
 * is given and writing the question's title into it. The list comes in through the constructor or
 * setData, and setData swaps the reference and calls notifyDataSetChanged so the list redraws.
 */
package com.fennefen.module.person.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennefen.module.person.model.HelpQuestionInfo;
import com.elrevan.R;

import java.util.List;

/**
 * Help questions, one title a row.
 */
public class QuestionAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; null is allowed and counts as zero rows.
     */
    private List<HelpQuestionInfo> questions;

    public QuestionAdapter(List<HelpQuestionInfo> questions) {
        this.questions = questions;
    }

    public void setData(List<HelpQuestionInfo> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, so the list view asks for no row positions.
        return questions == null ? 0 : questions.size();
    }

    @Override
    public HelpQuestionInfo getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with attachToRoot false lets the list view add the row itself, while
            // parent still supplies the layout params.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help_question, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_question_title)).setText(questions.get(position).title);
        return convertView;
    }
}
