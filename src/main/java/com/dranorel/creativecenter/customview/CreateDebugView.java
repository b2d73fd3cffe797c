/*
 * Shows the runtime variables and list values that arrive over EventBus. getVariable accepts a
 * GetRuntimeVaribleMsgEvent only when its workUid matches the current work. It then clears the
 * shared variables, lists and listIds collections, refills them through resortList, and calls
 * showEmpty, updateUI and, when any list exists, updateList, in that order. updateList picks which
 * list fills slot 1 and, outside landscape mode, slot 2. It remembers those picks in list1Id and
 * list2Id so that later events keep showing the same lists while they still exist.
 */
package com.dranorel.creativecenter.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.event.GetRuntimeListMsgEvent;
import com.dranorel.creativecenter.event.GetRuntimeVaribleMsgEvent;
import com.dranorel.creativecenter.utils.CreativeScreenUtils;
import com.dranorel.creativestore.bean.GetRuntimeVaribleMsg;
import com.dranorel.creativestore.bean.VariableVO;
import com.dranorel.creativestore.presenter.RobotCreateUtils;
import com.melberix.creativestore.utils.CreativeGsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateDebugView extends RelativeLayout {
    private RelativeLayout rlListName1;
    private TextView tvListName1;
    private ImageView ivMoreList1;
    private RecyclerView rvList1;

    private RelativeLayout rlListName2;
    private TextView tvListName2;
    private ImageView ivMoreList2;
    private RecyclerView rvList2;

    /**
     * Chooses the empty-state message in showEmpty: 2 checks variables, 3 checks lists, and any
     * other value, including the initial -1, hides the empty view.
     */
    private int type = -1;
    private GetRuntimeVaribleMsg getRuntimeVaribleMsg;
    /**
     * Variables of type "any", global ones first; rebuilt on every accepted event.
     */
    private List<VariableVO> variables;
    /**
     * Variables of type "list", global ones first; index i here and in listIds refers to the same
     * list.
     */
    private List<VariableVO> lists;
    /**
     * Ids of the entries in lists, in the same order; updateList looks up the previous slot
     * choices here.
     */
    private ArrayList<String> listIds;
    private LinearLayout rlEmpty;
    private TextView tvListEmpty;

    private RecyclerView rvVariable;
    private RecyclerView rvListChoose;
    /**
     * Id of the list shown in slot 1 at the last update, so slot 1 can keep showing it when new
     * data arrives.
     */
    private String list1Id;
    private String list2Id;
    /**
     * Read by updateUI in landscape mode: when the chooser rvListChoose is visible and this is
     * true, slot 1 is hidden.
     */
    private boolean isList1ChooseShow = false;
    //横屏与竖排
    private boolean isLandscapeMode = true;

    private TextView tvRoleName1;
    private TextView tvRoleName2;

    private RobotCreateUtils createUtils;
    /**
     * String items of the list in slot 1, cleared and refilled by updateList; listStrs2 does the
     * same for slot 2.
     */
    private List<String> listStrs1;
    private List<String> listStrs2;

    public CreateDebugView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreateDebugView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getType() {
        return this.type;
    }

    /**
     * Splits the received variables by type: "any" goes to variables, "list" goes to lists, and
     * other types are dropped. Within each group, global entries come before non-global ones. It
     * appends rather than replaces, so callers must clear the collections first, as getVariable
     * does.
     */
    private void resortList() {
        List<VariableVO> gVars = new ArrayList();
        List<VariableVO> sVars = new ArrayList();
        List<VariableVO> gLists = new ArrayList();
        List<VariableVO> sLists = new ArrayList();
        Iterator iterator = this.getRuntimeVaribleMsg.getVariables().iterator();

        VariableVO variable;
        while (iterator.hasNext()) {
            variable = (VariableVO) iterator.next();
            if ("any".equals(variable.getType())) {
                if (variable.isIs_global()) {
                    gVars.add(variable);
                } else {
                    sVars.add(variable);
                }
            } else if ("list".equals(variable.getType())) {
                if (variable.isIs_global()) {
                    gLists.add(variable);
                } else {
                    sLists.add(variable);
                }
            }
        }
        // Each list group is reversed relative to the received order, while variables keep their
        // order; e.g. received lists [gA, sB, gC] become lists [gC, gA, sB].
        Collections.reverse(gLists);
        Collections.reverse(sLists);

        this.variables.addAll(gVars);
        this.variables.addAll(sVars);
        this.lists.addAll(gLists);
        this.lists.addAll(sLists);
        // listIds is filled only after lists is complete, so both stay index-aligned.
        iterator = this.lists.iterator();
        while (iterator.hasNext()) {
            variable = (VariableVO) iterator.next();
            this.listIds.add(variable.getId());
        }
    }

    /**
     * Runs on the main thread. The event is ignored, and all previous state kept, when the result
     * is null, workUid is empty, workUid differs from createUtils.getWorkUid() (case ignored), or
     * the variable list is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getVariable(GetRuntimeVaribleMsgEvent event) {
        if (event != null && event.result != null && !TextUtils.isEmpty(event.workUid) && event.workUid.equalsIgnoreCase(createUtils.getWorkUid())) {
            this.getRuntimeVaribleMsg = event.result;
            if (this.getRuntimeVaribleMsg != null && getRuntimeVaribleMsg.getVariables() != null) {
                // Clearing is required because resortList appends to these collections.
                this.variables.clear();
                this.lists.clear();
                this.listIds.clear();
                this.resortList();
                this.showEmpty();
                this.updateUI();
                // With no lists, updateList is skipped because it indexes into lists. The slot
                // texts and items keep their old values, while updateUI has already hidden the
                // slots.
                if (lists.size() == 0) {
                    return;
                }
                this.updateList();
            }
        }
    }

    /**
     * Picks an index into lists for each slot, where -1 means the slot is unused. With one list,
     * slot 1 shows it and slot 2 stays -1. Otherwise slot 1 keeps list1Id if it is still present.
     * If it is not, slot 1 takes index 1 when the first list is the one slot 2 showed, so the
     * slots differ, and index 0 otherwise.
     */
    private void updateList() {
        int index1 = -1;
        int index2 = -1;
        if (lists.size() == 1) {
            index1 = 0;
        } else {
            if (listIds.contains(list1Id))
                index1 = listIds.indexOf(this.list1Id);
            else if (listIds.get(0).equals(list2Id)) {
                index1 = 1;
            } else {
                index1 = 0;
            }
            //分屏模式才存在两个部件的情况
            if (!isLandscapeMode) {
                if (listIds.contains(list2Id)) {
                    index2 = listIds.indexOf(list2Id);
                    if (index2 == index1) {
                        if (index1 != 0)
                            index2 = 0;
                        else
                            index2 = 1;
                    }
                } else {
                    if (index1 != 0)
                        index2 = 0;
                    else
                        index2 = 1;
                }
            }
        }

        // Records the list's id and shows the entity name prefix only for non-global lists. It
        // turns the debug value into strings by serialising it with CreativeGsonUtil and parsing
        // that back as List<String>. A null parse result leaves the slot with no items.
        if (index1 >= 0) {
            listStrs1.clear();
            String valueJson = CreativeGsonUtil.getInstance().toJsonStr(lists.get(index1).getValueForDebug());
            list1Id = lists.get(index1).getId();
            if (lists.get(index1).isIs_global()) {
                tvRoleName1.setVisibility(View.GONE);
            } else {
                tvRoleName1.setText(lists.get(index1).getEntity_name() + "·");
                tvRoleName1.setVisibility(View.VISIBLE);
            }
            tvListName1.setText(lists.get(index1).getName());
            List<String> list = (List<String>) CreativeGsonUtil.getInstance().parseJson(valueJson, new TypeToken<List<String>>() {
            }.getType());
            if (list != null) this.listStrs1.addAll(list);
        }

        // Same steps as slot 1, for slot 2; only reached outside landscape mode with at least two
        // lists.
        if (index2 >= 0) {
            listStrs2.clear();
            String valueJson = CreativeGsonUtil.getInstance().toJsonStr(lists.get(index2).getValueForDebug());
            list2Id = lists.get(index2).getId();
            if (lists.get(index2).isIs_global()) {
                tvRoleName2.setVisibility(View.GONE);
            } else {
                tvRoleName2.setText(lists.get(index2).getEntity_name() + "·");
                tvRoleName2.setVisibility(View.VISIBLE);
            }
            tvListName2.setText(lists.get(index2).getName());
            List<String> list = (List<String>) CreativeGsonUtil.getInstance().parseJson(valueJson, new TypeToken<List<String>>() {
            }.getType());
            if (list != null) this.listStrs2.addAll(list);
        }
    }

    /**
     * In split mode, slot 1 appears with at least one list and slot 2 with at least two. The more
     * icons and header clicks are enabled only above two lists, because with exactly two both
     * lists are already on screen. In landscape mode only slot 1 is used, and its more icon and
     * header are enabled above one list.
     */
    private void updateUI() {
        if (!isLandscapeMode) {
            this.ivMoreList1.setVisibility(lists.size() > 2 ? VISIBLE : GONE);
            this.ivMoreList2.setVisibility(lists.size() > 2 ? VISIBLE : GONE);
            this.rvList1.setVisibility(lists.size() == 0 ? INVISIBLE : VISIBLE);
            rlListName1.setEnabled(lists.size() > 2);
            rlListName1.setVisibility(lists.size() == 0 ? GONE : VISIBLE);
            this.rvList2.setVisibility(lists.size() < 2 ? INVISIBLE : VISIBLE);
            rlListName2.setEnabled(lists.size() > 2);
            rlListName2.setVisibility(lists.size() < 2 ? GONE : VISIBLE);
        } else {
            this.ivMoreList1.setVisibility(lists.size() > 1 ? VISIBLE : GONE);
            this.ivMoreList2.setVisibility(GONE);
            this.rvList1.setVisibility(lists.size() == 0 ? INVISIBLE : VISIBLE);
            rlListName1.setEnabled(lists.size() > 1);
            rlListName1.setVisibility(lists.size() == 0 ? GONE : VISIBLE);
            this.rvList2.setVisibility(INVISIBLE);
            rlListName2.setEnabled(false);
            rlListName2.setVisibility(GONE);
        }

        // The recycler and header of slot 1 get identical margins and rules so they stay aligned.
        RelativeLayout.LayoutParams paramsV1 = (RelativeLayout.LayoutParams) rvList1.getLayoutParams();
        RelativeLayout.LayoutParams paramsN1 = (RelativeLayout.LayoutParams) rlListName1.getLayoutParams();
        if (!isLandscapeMode) {
            // With fewer than two lists in split mode, slot 1 is centred with 56dp side margins.
            // Otherwise it sits at the start of R.id.middle with 1dp margins.
            if (lists.size() < 2) {
                paramsV1.removeRule(RelativeLayout.START_OF);
                paramsV1.setMargins(CreativeScreenUtils.dp2px(getContext(), 56), 0, CreativeScreenUtils.dp2px(getContext(), 56), 0);
                paramsN1.setMargins(CreativeScreenUtils.dp2px(getContext(), 56), 0, CreativeScreenUtils.dp2px(getContext(), 56), 0);
                paramsN1.removeRule(RelativeLayout.START_OF);
                paramsV1.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                paramsN1.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            } else {
                paramsV1.setMargins(CreativeScreenUtils.dp2px(getContext(), 1), 0, CreativeScreenUtils.dp2px(getContext(), 1), 0);
                paramsN1.setMargins(CreativeScreenUtils.dp2px(getContext(), 1), 0, CreativeScreenUtils.dp2px(getContext(), 1), 0);
                paramsV1.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                paramsN1.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                paramsV1.addRule(RelativeLayout.START_OF, R.id.middle);
                paramsN1.addRule(RelativeLayout.START_OF, R.id.middle);
            }
        } else {
            // In landscape mode, a visible chooser opened for slot 1 takes slot 1's place, so slot
            // 1 is hidden.
            if (rvListChoose.getVisibility() == VISIBLE) {
                if (isList1ChooseShow) {
                    rvList1.setVisibility(INVISIBLE);
                    rlListName1.setVisibility(GONE);
                } else if (!isLandscapeMode) {
                    rvList2.setVisibility(INVISIBLE);
                    rlListName2.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Depends on the counts produced by resortList, so it must run after it.
     */
    private void showEmpty() {
        if (this.type == 2) {
            this.tvListEmpty.setText(this.getResources().getString(R.string.creative_nemo_no_variable_data));
            this.rlEmpty.setVisibility(this.variables.size() == 0 ? VISIBLE : GONE);
        } else if (this.type == 3) {
            this.tvListEmpty.setText(this.getResources().getString(R.string.creative_nemo_no_list_data));
            this.rlEmpty.setVisibility(this.lists.size() == 0 ? VISIBLE : GONE);
        } else {
            this.rlEmpty.setVisibility(GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getList(GetRuntimeListMsgEvent event) {

    }
}
