/*
 * Turns the fragment's HomeInfo into an expandable list whose groups are only the non-empty parts
 * of HomeData. buildGroups fills two parallel lists: groups holds each group's type constant and
 * children holds its items, and every lookup goes through these, so group positions shift when a
 * part is missing. Row views switch on the type to read fields and pick an icon, and each row gets
 * an ItemClickListener that builds the intent for its type. notifyDataSetChanged rebuilds both
 * lists first, since the HomeInfo object is updated in place.
 */
package com.fennefen.module.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.utils.ImageLoader;
import com.fennefen.common.utils.ScoreFormatter;
import com.fennefen.module.forum.ForumReplyActivity;
import com.fennefen.module.gift.GiftDetailActivity;
import com.fennefen.module.home.model.AnnouncementInfo;
import com.fennefen.module.home.model.AppInfo;
import com.fennefen.module.home.model.BBS;
import com.fennefen.module.home.model.HomeData;
import com.fennefen.module.home.model.HomeGiftInfo;
import com.fennefen.module.home.model.HomeInfo;
import com.fennefen.module.home.model.Pack;
import com.fennefen.module.home.model.TechnicianStarList;
import com.fennefen.module.person.PersonActivity;
import com.elrevan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home list below the header: one group per non-empty part of HomeData (announcements, forum
 * posts, technician stars, gifts, apps, the tool pack), in that order. It reads the HomeInfo it
 * was given each time it is notified, since the fragment copies new data into that object.
 */
public class HomeAdapter extends BaseExpandableListAdapter {

    /**
     * The type constants double as indexes into GROUP_TITLES, so the two must stay in the same
     * order.
     */
    static final int GROUP_ANNOUNCEMENT = 0;
    static final int GROUP_BBS = 1;
    static final int GROUP_TECH_STAR = 2;
    static final int GROUP_GIFT = 3;
    static final int GROUP_APP = 4;
    static final int GROUP_PACK = 5;

    private static final int[] GROUP_TITLES = {R.string.home_group_announcement, R.string.home_group_bbs,
            R.string.home_group_tech_star, R.string.home_group_gift, R.string.home_group_app, R.string.home_group_pack};

    private final Activity activity;
    private final HomeInfo homeInfo;
    /**
     * groups and children always have the same length; entry i of each describes group position i.
     */
    private final List<Integer> groups = new ArrayList<Integer>();
    private final List<List<?>> children = new ArrayList<List<?>>();

    public HomeAdapter(Activity activity, HomeInfo homeInfo) {
        this.activity = activity;
        this.homeInfo = homeInfo;
        buildGroups();
    }

    private void buildGroups() {
        groups.clear();
        children.clear();
        // With no data, both lists stay empty and the list view shows nothing.
        HomeData data = homeInfo == null ? null : homeInfo.data;
        if (data == null) {
            return;
        }
        addGroup(GROUP_ANNOUNCEMENT, data.announcement);
        addGroup(GROUP_BBS, data.bbs);
        // A missing techStar block is passed as null and skipped like an empty list.
        addGroup(GROUP_TECH_STAR, data.techStar == null ? null : data.techStar.list);
        addGroup(GROUP_GIFT, data.giftList);
        addGroup(GROUP_APP, data.appList);
        // The pack is a single object, so it is wrapped in a one-item list, and only when it has a
        // show_name to display.
        if (data.pack != null && !TextUtils.isEmpty(data.pack.show_name)) {
            List<Object> pack = new ArrayList<Object>();
            pack.add(data.pack);
            addGroup(GROUP_PACK, pack);
        }
    }

    /**
     * Example: with no announcements, three posts, no stars and two gifts, groups is [1, 3] and
     * the children sizes are 3 and 2; group position 1 then has type 3 and the gift title.
     */
    private void addGroup(int type, List<?> items) {
        if (items != null && !items.isEmpty()) {
            groups.add(type);
            children.add(items);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds before notifying so that the counts the list view asks for next match the
        // current data.
        buildGroups();
        super.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Integer getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds is false, since groups appear and disappear with the
        // data.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.home_group_item, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.home_group_title);
        // Maps the position to its type first, then the type to its title resource.
        title.setText(GROUP_TITLES[groups.get(groupPosition)]);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.home_child_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.home_item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.home_item_title);
        TextView extra = (TextView) convertView.findViewById(R.id.home_item_extra);
        // The casts below rely on each group's children being the model class of its type, as
        // buildGroups adds them.
        Object item = getChild(groupPosition, childPosition);
        String image = null;
        // The default branch handles the pack group, the only type left after the five cases.
        switch (groups.get(groupPosition)) {
            case GROUP_ANNOUNCEMENT:
                AnnouncementInfo announcement = (AnnouncementInfo) item;
                title.setText(announcement.title);
                extra.setText(announcement.pdate);
                break;
            case GROUP_BBS:
                BBS bbs = (BBS) item;
                title.setText(bbs.title);
                extra.setText(bbs.pdate);
                break;
            case GROUP_TECH_STAR:
                TechnicianStarList star = (TechnicianStarList) item;
                title.setText(star.name);
                extra.setText(star.address);
                image = star.pic;
                break;
            case GROUP_GIFT:
                HomeGiftInfo gift = (HomeGiftInfo) item;
                title.setText(gift.name);
                extra.setText(activity.getString(R.string.home_gift_price, ScoreFormatter.format(gift.price)));
                image = gift.img;
                break;
            case GROUP_APP:
                AppInfo app = (AppInfo) item;
                title.setText(app.name);
                extra.setText(activity.getString(R.string.home_app_score, ScoreFormatter.format(app.score)));
                image = app.img;
                break;
            default:
                Pack pack = (Pack) item;
                title.setText(pack.show_name);
                // A pack with is_new == 1 shows pver inside the new-version string; otherwise it
                // shows pver alone.
                extra.setText(pack.is_new == 1 ? activity.getString(R.string.home_pack_new, pack.pver) : pack.pver);
                image = pack.icon;
                break;
        }
        // Visibility is set in both branches because a recycled row may carry the previous row's
        // state; rows without an image hide the icon.
        if (TextUtils.isEmpty(image)) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(image, icon, ImageView.ScaleType.FIT_XY);
        }
        // A new listener on each bind captures this row's type and item.
        convertView.setOnClickListener(new ItemClickListener(groups.get(groupPosition), item));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Opens what a row stands for: forum posts in the reply screen, gifts in the gift detail
     * screen, links in the web screen. App rows open nothing.
     */
    private class ItemClickListener implements View.OnClickListener {
        private final int type;
        private final Object item;

        ItemClickListener(int type, Object item) {
            this.type = type;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The intent stays null for app rows, for forum-style rows without a url and for a
            // pack without a url, and then nothing opens.
            Intent intent = null;
            switch (type) {
                case GROUP_ANNOUNCEMENT:
                    AnnouncementInfo announcement = (AnnouncementInfo) item;
                    intent = forumIntent(announcement.url, announcement.title, announcement.fid, announcement.pid);
                    break;
                case GROUP_BBS:
                    BBS bbs = (BBS) item;
                    intent = forumIntent(bbs.url, bbs.title, bbs.fid, bbs.pid);
                    break;
                case GROUP_TECH_STAR:
                    TechnicianStarList star = (TechnicianStarList) item;
                    intent = forumIntent(star.link, star.name, star.fid, star.pid);
                    break;
                case GROUP_GIFT:
                    // Intents are built on the application context but started from the activity,
                    // so no new-task flag is needed.
                    intent = new Intent(AllianceApplication.appContext, GiftDetailActivity.class);
                    intent.putExtra(GiftDetailActivity.GIFT_ID_EXTRA, ((HomeGiftInfo) item).id);
                    break;
                case GROUP_PACK:
                    Pack pack = (Pack) item;
                    if (!TextUtils.isEmpty(pack.url)) {
                        intent = new Intent(AllianceApplication.appContext, PersonActivity.class);
                        intent.putExtra("extra url", pack.url);
                        intent.putExtra("extra title", pack.show_name);
                    }
                    break;
                default:
                    break;
            }
            if (intent != null) {
                activity.startActivity(intent);
            }
        }

        /**
         * Announcements, posts and technician stars all open the forum reply screen with url,
         * title, fid and pid; star rows pass their link as the url.
         */
        private Intent forumIntent(String url, String title, int fid, int pid) {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            Intent intent = new Intent(AllianceApplication.appContext, ForumReplyActivity.class);
            intent.putExtra(ForumReplyActivity.EXTRA_NAME_URL, url);
            intent.putExtra(ForumReplyActivity.EXTRA_NAME_TITLE, title);
            intent.putExtra(ForumReplyActivity.EXTRA_NAME_FID, fid);
            intent.putExtra(ForumReplyActivity.EXTRA_NAME_PID, pid);
            return intent;
        }
    }
}
