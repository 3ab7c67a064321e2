/*
 * A dialog that shows one combo: its name, description, install and arrival amounts, an HTML
 * package description rendered with Html.fromHtml, and a grid of its plugins. The caller passes
 * the combo and the id of the combo already chosen. If they match, a check mark shows and the
 * button shows the known label; otherwise it shows the select label. The select button and the
 * close icon each call their registered listener, or dismiss the dialog when no listener is set.
 * Views are looked up and filled in onCreate, which runs when the dialog is first shown, and empty
 * combo fields keep their layout text.
 */
package com.fennefen.module.person.packingbox;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseDialog;
import com.fennefen.common.utils.ImageLoader;
import com.fennefen.module.person.model.PackingBoxComboBean;
import com.elrevan.R;

/**
 * 套餐选择对话框
 */
public class SetMealDialog extends BaseDialog implements android.view.View.OnClickListener {
    /**
     * 选择关闭接口，提供如何响应关闭时间的监听
     */
    public interface OnCloseClickListener {

        void onClick();

    }

    /**
     * 选择确定接口
     */
    public interface OnSelectBtnClickListener {

        void onClick();

    }

    /**
     * 选择关闭点击监听
     */
    private OnCloseClickListener closeListener;

    /**
     * 选择确定点击监听
     */
    private OnSelectBtnClickListener selectListener;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 显示的套餐
     */
    private PackingBoxComboBean combo;

    /**
     * 已经选择的套餐id
     */
    private int selectedId;

    /**
     * 插件列表控件
     */
    private GridView softGrid;

    /**
     * 套餐选择对话框构造函数
     *
     * @param context 上下文
     */
    public SetMealDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * BoxItemView uses this constructor. combo must not be null, because onCreate reads its id
     * before any null check.
     */
    public SetMealDialog(Context context, int theme, PackingBoxComboBean combo, int selectedId) {
        super(context, theme);
        this.context = context;
        this.combo = combo;
        this.selectedId = selectedId;
    }

    /**
     * 设置选择关闭监听
     *
     * @param listener 关闭按钮监听
     */
    public void setOnCloseClickListener(OnCloseClickListener listener) {
        closeListener = listener;
    }

    /**
     * 设置选择确定时间监听
     *
     * @param listener 确定按钮监听
     */
    public void setOnSelectBtnClickListener(OnSelectBtnClickListener listener) {
        selectListener = listener;
    }

    @Override
    public void onClick(View v) {
        // 选择确定按钮被点击
        if (v.getId() == R.id.bt_select) {
            // When a listener is set, closing the dialog is left to that listener. Without one,
            // the click just dismisses the dialog if it is showing.
            if (selectListener != null) {
                selectListener.onClick();
            } else {
                if (this.isShowing())
                    SetMealDialog.this.dismiss();
            }
            // 选择关闭被点击
        } else if (v.getId() == R.id.iv_close) {
            if (closeListener != null) {
                closeListener.onClick();
            } else {
                if (this.isShowing())
                    SetMealDialog.this.dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_set_meal);
        TextView tvSetMeal = (TextView) this.findViewById(R.id.tv_set_meal);
        TextView tvContent = (TextView) this.findViewById(R.id.tv_content);
        TextView tvComboInstall = (TextView) this.findViewById(R.id.tv_combo_install);
        TextView tvComboArrive = (TextView) this.findViewById(R.id.tv_combo_arrive);
        TextView tvPackageDescript = (TextView) this.findViewById(R.id.tv_package_descript);

        ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
        ImageView ivSelectCombo = (ImageView) findViewById(R.id.iv_select_combo);
        softGrid = (GridView) findViewById(R.id.gv_soft_list);

        // 知道按钮
        Button btSelect = (Button) this.findViewById(R.id.bt_select);
        // 已经选中了套餐
        if (selectedId == combo.getId()) {
            ivSelectCombo.setVisibility(View.VISIBLE);
            btSelect.setText(R.string.known_str);
        } else {
            ivSelectCombo.setVisibility(View.GONE);
            btSelect.setText(R.string.box_select_str);
        }
        btSelect.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        if (combo != null && !TextUtils.isEmpty(combo.getName()))
            tvSetMeal.setText(combo.getName());
        if (combo != null && !TextUtils.isEmpty(combo.getDescript()))
            tvContent.setText(combo.getDescript());
        if (combo != null && !TextUtils.isEmpty(combo.getInstallMoney()))
            tvComboInstall.setText(combo.getInstallMoney());
        if (combo != null && !TextUtils.isEmpty(combo.getArriveMoney()))
            tvComboArrive.setText(combo.getArriveMoney());
        if (combo != null && !TextUtils.isEmpty(combo.getPackageDescript()))
            tvPackageDescript.setText(Html.fromHtml(combo.getPackageDescript()));

        // 插件列表
        SoftListAdapter adater = new SoftListAdapter();
        softGrid.setAdapter(adater);

        // Touches outside the sheet do not close it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 插件列表适配器
     */
    private class SoftListAdapter extends BaseAdapter {

        public int getCount() {

            // A null plugin list counts as zero items, so the grid asks for no views or items.
            return combo.getSoftList() == null ?
                    0 :
                    combo.getSoftList().size();
        }

        public Object getItem(int position) {

            // Only called for positions below getCount, which is zero when the list is null.
            return combo.getSoftList().get(position);

        }

        public long getItemId(int position) {

            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            SoftViewHolder holder = null;

            // A recycled cell carries its holder in its tag, so the child lookups run once per
            // cell.
            if (convertView == null) {

                holder = new SoftViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_soft_list, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_soft_name);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
                convertView.setTag(holder);

            } else {

                holder = (SoftViewHolder) convertView.getTag();
            }

            // 加载数据时做判空处理
            if (combo == null || combo.getSoftList() == null || position >= combo.getSoftList().size() || combo.getSoftList().get(position) == null) {

                // A missing combo, list or entry returns the cell unchanged, so a recycled cell
                // keeps its earlier content.
                return convertView;
            }

            if (!TextUtils.isEmpty(combo.getSoftList().get(position).getName())) {

                holder.nameView.setText(combo.getSoftList().get(position).getName());
            } else {
                // Cleared on purpose, because a recycled cell still holds the last plugin's name.
                holder.nameView.setText("");
            }

            // The default icon is set first, so a recycled cell does not show the previous
            // plugin's image while the new one loads or when there is none.
            holder.iconView.setImageResource(R.drawable.gift_default);
            if (!TextUtils.isEmpty(combo.getSoftList().get(position).getImg())) {

                ImageLoader.getInstance().displayImage(combo.getSoftList().get(position).getImg(), holder.iconView, false);
            }
            if (!TextUtils.isEmpty(combo.getSoftList().get(position).getColor())) {

                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and some colour
                // names, and throws IllegalArgumentException for any other string.
                holder.nameView.setTextColor(Color.parseColor(combo.getSoftList().get(position).getColor()));
            } else {
                // Without a colour the default black is set again, which removes any colour a
                // recycled cell still has.
                holder.nameView.setTextColor(context.getResources().getColor(R.color.text_black_color));
            }

            return convertView;
        }

        class SoftViewHolder {

            /**
             * 插件名字
             */
            TextView nameView;

            /**
             * 插件图标
             */
            ImageView iconView;
        }
    }
}
