/*
 * Collects an invitation code and submits it. initViews picks the field hint from
 * AppConfig.isShoujiSite and attaches InvitationCodeSubmitListener to the OK button.
 * submitInvitationCode posts invitationCode under the invcode key through
 * PersonDataService.setInvitationCode, and InvitationCodeCallback receives the reply.
 */
package com.fennefen.module.person.personInfo;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.fennefen.common.AppConfig;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.common.dialog.ProgressDialog;
import com.fennefen.http.RequestParams;
import com.fennefen.module.person.model.NicknameBean;
import com.fennefen.module.person.model.PersonDataService;
import com.elrevan.R;

/**
 * 说明: 填写邀请码
 */
public class InvitationCodeActivity extends BaseFragmentActivity{
    private SimpleTitleBar titleBar;

    EditText invitationCodeEdit;
    /**
     * This class never assigns it. It has to be filled before submitInvitationCode, which sends it
     * exactly as it is.
     */
    String invitationCode;
    private Button okButton;
    ProgressDialog submitProgressDialog;
    NicknameBean nicknameData;
    /**
     * 初始化控件
     */
    private void initViews() {
        titleBar = (SimpleTitleBar) findViewById(R.id.simpleTitleBar);
        titleBar.setTitle(getString(R.string.input_invitation_code));

        invitationCodeEdit =  (EditText)findViewById(R.id.et_invitation_code);
        // The hint text differs with the site flag; the request is the same either way.
        if (AppConfig.isShoujiSite) {
            invitationCodeEdit.setHint(R.string.please_input_shouji_invitation_code);
        } else {
            invitationCodeEdit.setHint(R.string.please_input_pc_invitation_code);
        }
        okButton = (Button)findViewById(R.id.btn_invitation_code_ok);
        okButton.setOnClickListener(new InvitationCodeSubmitListener(this));
    }


    /**
     * 提交邀请码
     */
    final void submitInvitationCode(){
        RequestParams params = new RequestParams();
        params.put("invcode", invitationCode);
        PersonDataService.setInvitationCode(this,params, new InvitationCodeCallback(this, NicknameBean.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_code);
        initViews();
    }

}
