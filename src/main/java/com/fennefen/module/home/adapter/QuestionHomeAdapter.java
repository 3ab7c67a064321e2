/*
 * Adapts QuestionInfo entries to question_home_item rows, each showing a title and an unread dot.
 * setData replaces the list and refreshes. A null list, here or in the constructor, becomes empty,
 * so getCount returns 0.
 */
package com.fennefen.module.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennefen.module.home.model.QuestionInfo;
import com.elrevan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot questions on the Q&A home: one title per row, with a dot while its answer is unread.
 */
public class QuestionHomeAdapter extends BaseAdapter {

    private List<QuestionInfo> questions;

    public QuestionHomeAdapter(List<QuestionInfo> questions) {
        this.questions = questions == null ? new ArrayList<QuestionInfo>() : questions;
    }

    public void setData(List<QuestionInfo> questions) {
        this.questions = questions == null ? new ArrayList<QuestionInfo>() : questions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public QuestionInfo getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated from the parent's context, because the adapter keeps none of its own. An
            // existing convertView is reused.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_home_item, parent, false);
        }
        QuestionInfo question = questions.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.tv_question_title);
        title.setText(question.title);
        // Set on every bind, so a recycled row drops the dot of its previous question. Only unread
        // == 1 shows it.
        convertView.findViewById(R.id.v_question_unread).setVisibility(question.unread == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
