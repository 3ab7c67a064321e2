/*
 * Feeds the question-detail list from DetailQuestion entries, one row per entry. getView fills a
 * new or recycled question_detail_item row with a label chosen by position, the question text and
 * date, an image-count line and an optional reply block. Every field is set on each bind, so
 * recycled rows show no old values. setData swaps the list and refreshes, and a null list becomes
 * empty.
 */
package com.fennefen.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennefen.module.home.model.DetailQuestion;
import com.elrevan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The question and up to two follow-ups, each with its answer when there is one. Entry 0 shows
 * imgs, entry 1 zwImgs and entry 2 zzImgs, as the detail screen opens them.
 */
public class DetailQuestionAdapter extends BaseAdapter {

    /**
     * One label per row position, and later positions reuse the last one, e.g. position 4 takes
     * min(4, 2) = 2, the third label.
     */
    private static final int[] LABELS = {R.string.question_label_first, R.string.question_label_second,
            R.string.question_label_third};

    private final Context context;
    private List<DetailQuestion> questions;

    public DetailQuestionAdapter(Context context, List<DetailQuestion> questions) {
        this.context = context;
        // Null becomes an empty list, so getCount returns 0 instead of failing.
        this.questions = questions == null ? new ArrayList<DetailQuestion>() : questions;
    }

    public void setData(List<DetailQuestion> questions) {
        this.questions = questions == null ? new ArrayList<DetailQuestion>() : questions;
        notifyDataSetChanged();
    }

    /**
     * Null for a position outside the entries, such as -1 or the footer.
     */
    public DetailQuestion getQuestion(int position) {
        if (position < 0 || position >= questions.size()) {
            return null;
        }
        return questions.get(position);
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public DetailQuestion getItem(int position) {
        return getQuestion(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.question_detail_item, parent, false);
        }
        // Unlike getQuestion, this indexes directly and relies on the list view asking only for 0
        // to getCount()-1.
        DetailQuestion question = questions.get(position);
        ((TextView) convertView.findViewById(R.id.tv_question_label)).setText(LABELS[Math.min(position, LABELS.length - 1)]);
        TextView content = (TextView) convertView.findViewById(R.id.tv_question_content);
        TextView date = (TextView) convertView.findViewById(R.id.tv_question_date);
        // Empty strings clear text left by a recycled row when an entry has no question part.
        if (question.question != null) {
            content.setText(question.question.content);
            date.setText(question.question.date);
        } else {
            content.setText("");
            date.setText("");
        }
        // Positions 0 and 1 take imgs and zwImgs, and every later position takes zzImgs.
        List<String> imgs = position == 0 ? question.imgs : position == 1 ? question.zwImgs : question.zzImgs;
        TextView imgText = (TextView) convertView.findViewById(R.id.tv_question_imgs);
        // Shown only for a non-null, non-empty list, with the count filled into question_imgs_str,
        // e.g. 3 images give 3.
        if (imgs != null && imgs.size() > 0) {
            imgText.setVisibility(View.VISIBLE);
            imgText.setText(context.getString(R.string.question_imgs_str, imgs.size()));
        } else {
            imgText.setVisibility(View.GONE);
        }
        View replyLayout = convertView.findViewById(R.id.ll_reply);
        // Without a reply the block is hidden rather than emptied, so reply text left in a
        // recycled row stays invisible.
        if (question.reply != null) {
            replyLayout.setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.tv_reply_content)).setText(question.reply.content);
            ((TextView) convertView.findViewById(R.id.tv_reply_date)).setText(question.reply.date);
        } else {
            replyLayout.setVisibility(View.GONE);
        }
        return convertView;
    }
}
