/*
 * Lets the user pick labels (user groups) for a member and returns the chosen names to the caller.
 * loadLabelData fetches all labels, and updateLabels checks those whose names appear in the
 * comma-separated groupName extra and rebuilds selectedNames. Tapping a row toggles its checked
 * flag. Confirming joins the ids of the checked labels and sends them with addLabelsToGroup; on
 * success, as with the back button, selectedNames goes into a result with code 2 before the screen
 * closes. The list footer opens NewBiaoQianActivity, and its result appends the new name to
 * groupName and reloads, so the new label comes back checked.
 */
package com.sytalor.todaybusiness.mycenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.LabelBean;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.mycenter.adapter.LabelAdapter;
import com.sytalor.ui.LoadingDialog;
import retrofit2.Call;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class BiaoQianActivity extends SlideLeftRightBaseActivity implements TraceFieldInterface {
    /**
     * 返回按钮
     */
    private RelativeLayout backLayout;
    /**
     * 标签listview
     */
    private ListView listView;
    /**
     * 标签适配器
     */
    private LabelAdapter labelAdapter;
    /**
     * 新标签
     */
    private TextView newLabelText;
    /**
     * 确认按钮
     */
    private RelativeLayout confirmLayout;
    /**
     * 标签列表
     */
    private List<LabelBean> labels;
    /**
     * 加载dialog
     */
    private LoadingDialog loadingDialog;
    /**
     * This is the member whose labels are edited, read from the fuserId extra. It goes to
     * NewBiaoQianActivity as user_id and to addNewToGroup as the member id.
     */
    private String userId;

    /**
     * Holds the comma-separated names to pre-check, from the user_groupName extra;
     * onActivityResult appends each new label name to it.
     */
    private String groupName = "";
    /**
     * Holds the comma-separated names of the checked labels without a leading comma, such as
     * "A,C". back() returns it under group_name.
     */
    private String selectedNames = "";

    @Override
    public int getLayoutId() {
        return R.layout.biaoqian_activity;
    }

    @Override
    public void initViews() {
        loadingDialog = new LoadingDialog(this);
        labelAdapter = new LabelAdapter(this);

        Intent intent = getIntent();
        userId = intent.getStringExtra("fuserId");
        //列表底部视图
        View view = View.inflate(this, R.layout.biaoqian_foot_item, null);
        groupName = intent.getStringExtra("user_groupName");
        backLayout = (RelativeLayout) findViewById(R.id.rl_biaoqian_back);
        listView = (ListView) findViewById(R.id.lv_biaoqian_list);
        // The footer is added before the adapter, so it is the row that follows the last label.
        listView.addFooterView(view);
        confirmLayout= (RelativeLayout) findViewById(R.id.ll_label_yes);
        newLabelText = (TextView) view.findViewById(R.id.tv_new_biaoqian);
        //初始化adapter
        listView.setAdapter(labelAdapter);

    }

    @Override
    public void initListeners() {
        backLayout.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);
        newLabelText.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // Past the labels is the footer row (new label), which checks nothing.
                if (position >= labelAdapter.getCount()) {
                    NBSEventTraceEngine.onItemClickExit();
                    return;
                }
                // Toggling moves fcount along with the checked flag: a label at 3 goes to 4 when
                // checked and back to 3 when unchecked. The change stays in the list until the
                // user confirms.
                LabelBean label =labelAdapter.getLabels().get(position);
                int fcount =label.getFcount();

                if(label.isChecked()){
                    label.setChecked(false);
                    fcount--;
                    label.setFcount(fcount);
                }else{
                    label.setChecked(true);
                    fcount++;
                    label.setFcount(fcount);
                }
                labelAdapter.notifyDataSetChanged();
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }

    @Override
    public void initData() {
        loadLabelData();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()){
            case R.id.rl_biaoqian_back://返回
                // back() sets the result from selectedNames as it was last built, whether by the
                // load or by a confirm attempt, before the screen closes.
                back();
                onBackPressed();
                break;
            case R.id.ll_label_yes: //确认
                List<LabelBean> labels = labelAdapter.getLabels();
                String groupIds = "";
                selectedNames = "";
                // This early return calls onClickEventExit itself, because it skips the shared
                // exit call at the end of the method.
                if(labels == null){
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // Both strings are built with a leading comma: checked ids 5 and 8 give ",5,8",
                // which substring(1) turns into "5,8".
                for(int i=0;i<labels.size();i++){
                    LabelBean label = labels.get(i);
                    if(label.isChecked()){
                        groupIds = groupIds + "," + label.getFuserGroupId();
                        selectedNames = selectedNames + "," +label.getFuserGroupName();
                    }
                }
                // With no label checked, groupIds stays empty and no request is sent. The break
                // still reaches the exit call, and selectedNames stays empty from the reset above.
                if(groupIds.isEmpty() || groupIds.equals("")){
                    //提示选择一个标签
                    ToastUtils.show(this, getString(R.string.error_no_select_label), Toast.LENGTH_SHORT);
                    break;
                }
                groupIds = groupIds.substring(1);
                selectedNames = selectedNames.substring(1);
                addLabelsToGroup(userId, groupIds);

                break;
            case R.id.tv_new_biaoqian: //新建标签页
                Intent intent =new Intent(this, NewBiaoQianActivity.class);
                intent.putExtra("user_id", userId);
                // The request code is 1, but onActivityResult does not check it.
                startActivityForResultWithAnim(intent, 1);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void updateLabels(ArrayList<LabelBean> label){
        labels = label;
        // The names of the checked labels, built anew on every load.
        selectedNames = "";
        // 实现可以同步选中状态
        for(int i=0;i<labels.size();i++){
            LabelBean labelBean = labels.get(i);
            // Without groupName, every label is unchecked. With it, a label is checked when its
            // name equals one of the split names, and a label that matches none keeps the checked
            // value it arrived with.
            if(groupName != null && !TextUtils.isEmpty(groupName)){
                String[] arrray = groupName.split(",");

                for(int k=0;k< arrray.length;k++){
                    if(arrray[k].equals(labelBean.getFuserGroupName())){
                        labelBean.setChecked(true);
                        selectedNames = selectedNames + "," + labelBean.getFuserGroupName();
                        break;
                    }
                }
            } else{
                labelBean.setChecked(false);
            }
        }

        // For example, groupName "A,C" with labels A, B and C builds ",A,C", which is trimmed here
        // to "A,C".
        if(selectedNames != null && selectedNames.contains(",")){ //去掉第一个逗号
            selectedNames = selectedNames.substring(1);
        }

        // The adapter gets the same list object, so rows toggled later change these beans
        // directly.
        labelAdapter.setLabels(labels);
        labelAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the id read from the fuserId extra.
     */
    public String getFuserId(){
        return userId;
    }

     // 获取标签
    private void loadLabelData(){
        // The dialog is dismissed on every callback path; on success it is dismissed only after
        // updateLabels has filled the list.
        loadingDialog.show();
        Call<ArrayList<LabelBean>> httpCall = NetLoader.start().getIUserGroup().getTagData();
        addToCallList(httpCall);
        httpCall.enqueue(new HttpResultCallback() {
            @Override
            public void onResponse(Call call, Object o) {
                onSuccess(call, (ArrayList<LabelBean>) o);
            }

            public void onSuccess(Call<ArrayList<LabelBean>> call, ArrayList<LabelBean> result) {
                updateLabels(result);
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(String s) {
                loadingDialog.dismiss();
                onFailErrorProcess(s);
            }

            @Override
            public void onTokenError() {
                loadingDialog.dismiss();
                onTokenErrorProcess();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data counts, whatever the request or result code. A returned
        // name X turns groupName "A" into "A,X", and the reload then checks X as well. An empty
        // groupName becomes ",X", which splits into "" and "X", so only X matches.
        if(data != null){
            String labelName = data.getStringExtra("lable_name");
            groupName = groupName+","+labelName;
            loadLabelData();
        }

    }

    private void back(){
        Intent intent = new Intent();
        // Result code 2 carries selectedNames under group_name to the caller.
        intent.putExtra("group_name",selectedNames);
        setResult(2, intent);
    }


    // 分组添加新用户
    private void addLabelsToGroup(String memberId,String groupIds){
        loadingDialog.show();
        Call<HttpResult> httpCall = NetLoader.start().getIUserGroup().addNewToGroup(memberId,groupIds);
        addToCallList(httpCall);
        httpCall.enqueue(new HttpResultCallback() {
            @Override
            public void onResponse(Call call, Object o) {
                onSuccess(call, (HttpResult) o);
            }

            public void onSuccess(Call<HttpResult> call, HttpResult result) {
                loadingDialog.dismiss();
                // back() runs before onBackPressed so the result is set before the screen closes.
                back();
                onBackPressed();
            }

            @Override
            public void onFailure(String s) {
                loadingDialog.dismiss();
                // Failure leaves the checked rows as they are, so the user can confirm again.
                onFailErrorProcess(s);
            }

            @Override
            public void onTokenError() {
                loadingDialog.dismiss();
                onTokenErrorProcess();
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
