/*
 * Backs the my-questions list and also handles its row clicks, registering itself on the ListView
 * when constructed. The editing flag chooses the click behaviour. Outside edit mode a click opens
 * MyQuestionDetailActivity for a result and marks the question read locally. In edit mode a click
 * toggles the question's checked field and reports the title-bar state through
 * MyQuestionsActivity.changeEditState. The checked flags live on the Question objects, so they
 * travel with the list given to setData.
 */
package com.fennefen.module.home.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fennefen.module.home.MyQuestionDetailActivity;
import com.fennefen.module.home.MyQuestionsActivity;
import com.fennefen.module.home.model.Question;
import com.elrevan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's questions. In normal mode a row opens the question; in edit mode rows are checked
 * for deletion, and the title bar shows delete while any row is checked, cancel otherwise.
 */
public class MyQuestionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private final MyQuestionsActivity activity;
    public List<Question> questions;
    /**
     * False until startEdit. It controls whether checkboxes show and what a row click does.
     */
    private boolean editing = false;

    public MyQuestionAdapter(MyQuestionsActivity activity, List<Question> questions, ListView listView) {
        this.activity = activity;
        this.questions = questions == null ? new ArrayList<Question>() : questions;
        listView.setOnItemClickListener(this);
    }

    public void setData(List<Question> questions) {
        this.questions = questions == null ? new ArrayList<Question>() : questions;
        notifyDataSetChanged();
        // While editing, a new list reports delete or cancel from its checked flags. Otherwise an
        // empty list gives ALL_GONE_STATE and a non-empty one gives EDIT_STATE.
        if (editing) {
            updateDeleteState();
        } else {
            activity.changeEditState(this.questions.isEmpty() ? MyQuestionsActivity.ALL_GONE_STATE : MyQuestionsActivity.EDIT_STATE);
        }
    }

    public void startEdit() {
        editing = true;
        // Entering and leaving edit mode both clear every checked flag, so no row stays marked
        // from an earlier session.
        setAllChecked(false);
        notifyDataSetChanged();
    }

    public void cancelEdit() {
        editing = false;
        setAllChecked(false);
        notifyDataSetChanged();
    }

    private void setAllChecked(boolean checked) {
        for (Question question : questions) {
            question.checked = checked;
        }
    }

    /**
     * Reports DELETE_STATE at the first checked question and stops. With none checked, including
     * an empty list, it reports CANCEL_STATE.
     */
    private void updateDeleteState() {
        for (Question question : questions) {
            if (question.checked) {
                activity.changeEditState(MyQuestionsActivity.DELETE_STATE);
                return;
            }
        }
        activity.changeEditState(MyQuestionsActivity.CANCEL_STATE);
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Question getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.my_question_item, parent, false);
        }
        Question question = questions.get(position);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_question_check);
        checkBox.setVisibility(editing ? View.VISIBLE : View.GONE);
        // Set on every bind, so a recycled row never shows another question's check.
        checkBox.setChecked(question.checked);
        ((TextView) convertView.findViewById(R.id.tv_question_content)).setText(question.content);
        ((TextView) convertView.findViewById(R.id.tv_question_date)).setText(question.date);
        ((TextView) convertView.findViewById(R.id.tv_question_state)).setText(
                question.answered == 1 ? R.string.question_answered_str : R.string.wating_answer_str);
        // The dot shows only when unread is exactly 1.
        convertView.findViewById(R.id.v_question_unread).setVisibility(question.unread == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the list, such as a header or footer, are ignored.
        if (position < 0 || position >= questions.size()) {
            return;
        }
        Question question = questions.get(position);
        if (editing) {
            // Toggle, redraw, then recompute the state, e.g. checking one of two unchecked rows
            // switches the bar to delete, and unchecking it returns to cancel.
            question.checked = !question.checked;
            notifyDataSetChanged();
            updateDeleteState();
        } else {
            Intent intent = new Intent(activity, MyQuestionDetailActivity.class);
            intent.putExtra(MyQuestionDetailActivity.QUESTION_ID, question.getId());
            intent.putExtra(MyQuestionDetailActivity.UNREADE, question.unread);
            activity.startActivityForResult(intent, 1);
            // 打开后即为已读
            question.unread = 0;
            // Cleared after the detail screen is started, so the extra above still carries the old
            // value and the dot is gone on return without a reload.
            notifyDataSetChanged();
        }
    }
}
