/*
 * Builds one row for each project registered with EnvSwitcher, in the registration order that
 * getProjects keeps. Each row holds one radio button per entry of EnvSwitcher.ENVS and pre-checks
 * the environment stored for that project. A newly checked button is written back through
 * setProjectEnv at once.
 */
package com.galdetix.env.ui;

import envsdk.internal.core.base.BaseFragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galdetix.env.EnvSwitcher;
import com.galdetix.env.R;

import java.util.Map;

/**
 * 环境切换页：每个已注册的项目一行，选中的环境即时保存
 */
public class EnvSettingsFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.env_fragment_settings;
    }

    @Override
    public void initView(View view) {
        ViewGroup list = (ViewGroup) view.findViewById(R.id.env_project_list);
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        for (Map.Entry<String, String> project : EnvSwitcher.getProjects().entrySet()) {
            final String projectName = project.getKey();
            View item = inflater.inflate(R.layout.env_item_project, list, false);
            ((TextView) item.findViewById(R.id.env_project_name)).setText(project.getValue() + " (" + projectName + ")");
            RadioGroup group = (RadioGroup) item.findViewById(R.id.env_group);
            String current = EnvSwitcher.getProjectEnv(projectName);
            for (String env : EnvSwitcher.ENVS) {
                RadioButton button = new RadioButton(view.getContext());
                // Buttons created in code have no id, and both RadioGroup.check and the checkedId
                // passed to the listener need a unique one.
                button.setId(View.generateViewId());
                button.setText(env);
                button.setTag(env);
                group.addView(button);
                // If the stored environment is not in ENVS, the group starts with nothing checked.
                if (env.equals(current)) {
                    group.check(button.getId());
                }
            }
            // The listener is attached only after the initial check, so pre-selecting the stored
            // environment does not write it back to the preferences.
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The environment name is read from the tag rather than from the button text.
                    View checked = group.findViewById(checkedId);
                    if (checked != null) {
                        EnvSwitcher.setProjectEnv(projectName, (String) checked.getTag());
                    }
                }
            });
            list.addView(item);
        }
    }
}
