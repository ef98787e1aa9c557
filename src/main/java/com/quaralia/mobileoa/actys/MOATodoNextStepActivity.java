/*
 * Builds the submit screen for one operation on a to-do item: a header with the current step and
 * operation, one person-picker block per target activity, and an opinion panel, then sends the
 * result through MOADealWaitHandleTask. initLayout picks which target blocks to build from the
 * split type held statically in MOATodoAction.Detail_activityInfo. Each block is a
 * ChoosePesronViewHolder kept in choosePersonLst and matched by its target's ActivityGuid.
 * MOAChoosePersonActivity reports picks through checkedCallBack by way of a static callback, and
 * removals in an EpointEditTextView arrive in removeUser; both update the holder's choosedPerson
 * map, whose keys Commit joins into handler guid strings. Server replies come back to refresh by
 * task id: opinion templates are cached and shown, and a finished deal closes the screen with
 * RESULT_OK.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.custom.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.quaralia.mobileoa.model.MOADealTargetActivityModel;
import com.quaralia.mobileoa.model.MOAOperationModel;
import com.quaralia.mobileoa.model.MOATargetActivityInfoModel;
import com.quaralia.mobileoa.model.MOATodoOpinionModel;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.task.MOADealWaitHandleTask;
import com.quaralia.mobileoa.utils.EpointEditTextView;
import com.google.gson.JsonObject;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 下一步操作
 */
public class MOATodoNextStepActivity extends MOABaseActivity implements
		ActionSheet.MenuItemClickListener, View.OnClickListener,
		BaseTask.BaseTaskCallBack, MOAChoosePersonActivity.CheckCallBack,
		EpointEditTextView.EpointEditTextCallBack {

	/**
	 * Root container; initLayout appends the header, the target-block container and the opinion
	 * panel to it, in that order.
	 */
	@InjectView(R.id.linAllView)
	LinearLayout linAllView;

	LinearLayout linActivityInfo;
	TextView tvCurrentStepName, tvCurrentOperationName,
			tvCurrentTargetName;
	LinearLayout linCurrentTarget;
	/**
	 * Holds the target blocks; each ChoosePesronViewHolder adds its own layout here, and switching
	 * the chosen target empties it.
	 */
	LinearLayout alloperateLin;
	/**
	 * 提交
	 */
	LinearLayout linBottom;
	EditText etOpinion;
	ToggleButton togSendMessage;
	Button btnPersonOpinion, btnCommOpinion;

	LinearLayout linImportDegree;
	TextView tvImportDegree;

	/**
	 * Texts of the last template list shown by showAlter; onItemClick indexes into this array.
	 */
	String[] opinionLst;

	/**
	 * Semicolon-separated target ActivityGuids such as "g1;g2;". It is null when the intent has no
	 * choosetargetguids extra, and Commit treats null or empty as the single-target case.
	 */
	String chooseTargetGuids;

	/**
	 * Follows togSendMessage; Commit sends it as SendSms "1" or "0".
	 */
	boolean messageIssend = false;
	public String MessageItemGuid;
	public String PdfOrNodes;
	public String Nodes;

	/**
	 * Target chosen for split type "30"; only that path and the target picker assign it, and
	 * Commit reads it when chooseTargetGuids is empty.
	 */
	MOATargetActivityInfoModel currentTargetModel;
	MOAOperationModel currentOperateMode;

	MOATodoAction moaTodoAction;
	MOAContactAction moaContactAction;

	HashMap<String, String> activityHandlerPerson = new HashMap<String, String>();
	/**
	 * One holder per built target block; checkedCallBack, removeUser and Commit search this list
	 * to find the block for an ActivityGuid.
	 */
	List<ChoosePesronViewHolder> choosePersonLst = new ArrayList<MOATodoNextStepActivity.ChoosePesronViewHolder>();

	/**
	 * Template caches, null until the first server reply; onClick requests from the server only
	 * while the matching list is null.
	 */
	List<MOATodoOpinionModel> commOpinionLst = null;
	List<MOATodoOpinionModel> userOpinionLst = null;

	/**
	 * Task ids compared in refresh; DelTaskId is also the id Commit gives to
	 * MOADealWaitHandleTask.
	 */
	int UploadFileTaskId = 91;
	int DelTaskId = 92;
	/**
	 * When 1, initLayout hides the opinion area and Commit no longer requires an opinion.
	 */
	int Cansign = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setLayout so that views inflated afterwards use it.
		getActivity().setTheme(R.style.ActionSheetStyleIOS7);
		setLayout(R.layout.moa_todo_nextstep_layout);
		getNbBar().setNBTitle("事项处理");
		moaTodoAction = new MOATodoAction(this);
		moaContactAction = new MOAContactAction(this);
		Intent intent = getIntent();
		currentOperateMode = (MOAOperationModel) intent
				.getSerializableExtra("operationmodel");
		MessageItemGuid = intent.getStringExtra("messageitemguid");
		PdfOrNodes = intent.getStringExtra("pdfornodes");
		Nodes = intent.getStringExtra("pdfcontent");
		Cansign = intent.getIntExtra("Cansign", 0);
		// Read only when present, so chooseTargetGuids stays null otherwise; split type "20"
		// filters its targets by this value.
		if (intent.hasExtra("choosetargetguids")) {
			chooseTargetGuids = intent.getStringExtra("choosetargetguids");
			Log.i("choosetarget", chooseTargetGuids);
		}
		// The right-hand bar text serves as the submit button through onNBRight.
		getNbBar().nbRightText.setText("提交");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		initLayout();
	}

	public void initLayout() {
		linActivityInfo = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.moa_todonextstep_top_layout, null);
		tvCurrentStepName = (TextView) linActivityInfo
				.findViewById(R.id.moa_todonext_currentstep);
		tvCurrentOperationName = (TextView) linActivityInfo
				.findViewById(R.id.moa_todonext_currentOperate);
		tvCurrentTargetName = (TextView) linActivityInfo
				.findViewById(R.id.moa_todonext_currenttarget);
		// Detail_activityInfo is static state on MOATodoAction and must already be loaded, or this
		// line and the split type read below fail.
		tvCurrentStepName.setText(MOATodoAction.Detail_activityInfo.ActivityName);
		tvCurrentOperationName.setText(currentOperateMode.OperationName);
		linCurrentTarget = (LinearLayout) linActivityInfo
				.findViewById(R.id.linCurrentTarget);
		linCurrentTarget.setOnClickListener(this);
		linAllView.addView(linActivityInfo);

		String splitType = MOATodoAction.Detail_activityInfo.SplitType;

		// 每个分支对应
		alloperateLin = new LinearLayout(this);
		alloperateLin.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		alloperateLin.setOrientation(LinearLayout.VERTICAL);
		linAllView.addView(alloperateLin);

		// Returning here leaves linBottom and etOpinion unset; Commit checks etOpinion for null
		// and shows the same message instead of submitting.
		if (currentOperateMode.TargetActivityList == null
				|| currentOperateMode.TargetActivityList.size() == 0) {
			EpointToast.showLong(this, "未配置下一步活动分支");
			return;
		}
		// splitType must be non-null; any value other than "10", "20" or "30" builds no target
		// block but still builds the opinion panel.
		if (splitType.equals("10")) {
			// 不分支
			linCurrentTarget.setVisibility(View.GONE);
			// Also appends every target guid to chooseTargetGuids, so Commit takes its
			// multi-target path.
			addSpliteType10();
		} else if (splitType.equals("20")) {
			// 条件分支
			linCurrentTarget.setVisibility(View.GONE);
			addSpliteType20();
		} else if (splitType.equals("30")) {
			// 选择分支
			linCurrentTarget.setVisibility(View.VISIBLE);
			if (currentOperateMode.TargetActivityList.size() > 0) {
				// Starts with the first target; tapping linCurrentTarget lets the user pick
				// another.
				currentTargetModel = currentOperateMode.TargetActivityList
						.get(0);
				addSpliteType30();
				setCurrentTarget();
			}

		}
		linBottom = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.moa_todo_opinion, null);
		linAllView.addView(linBottom);
		LinearLayout ll_opinion = (LinearLayout) linBottom
				.findViewById(R.id.ll_opinion);
		etOpinion = (EditText) linBottom.findViewById(R.id.etTodoOpinion);
		// DefaultOpinion must be non-null; an empty value leaves the field blank.
		if (!currentOperateMode.DefaultOpinion.equals("")) {
			etOpinion.setText(currentOperateMode.DefaultOpinion);
		}
		btnPersonOpinion = (Button) linBottom
				.findViewById(R.id.btnPersonOpinion);
		btnPersonOpinion.setOnClickListener(this);
		btnCommOpinion = (Button) linBottom.findViewById(R.id.btncommOpinion);
		btnCommOpinion.setOnClickListener(this);
		togSendMessage = (ToggleButton) linBottom
				.findViewById(R.id.tbsendMessage);
		togSendMessage.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				messageIssend = on;
			}
		});
		linImportDegree = (LinearLayout) linBottom.findViewById(R.id.linImport);
		linImportDegree.setOnClickListener(this);
		tvImportDegree = (TextView) linBottom.findViewById(R.id.tvImport);
		tvImportDegree.setText("一般");
		// Integer 1 matches the first urgency entry; the urgency sheet later stores String tags
		// "1" to "3", and Commit calls toString so both forms give the same text.
		tvImportDegree.setTag(1);

		if (Cansign == 1) {
			ll_opinion.setVisibility(View.GONE);
		} else {
			ll_opinion.setVisibility(View.VISIBLE);
		}

		// Runs after every view Commit reads has been built.
		if (currentOperateMode.Is_ShowOperationPage.equals("20")) {
			// 不显示，直接提交
			Commit();
		}

	}

	private void setCurrentTarget() {
		tvCurrentTargetName.setText(currentTargetModel.ActivityName);
	}

	/**
	 * Each target gets a block and its guid appended with a trailing ';', so targets g1 and g2 add
	 * "g1;g2;".
	 */
	public void addSpliteType10() {
		for (MOATargetActivityInfoModel model : currentOperateMode.TargetActivityList) {
			chooseTargetGuids += model.ActivityGuid + ";";
			addOperationLayout(model);
		}
	}

	/**
	 * Builds blocks only for targets whose guid occurs in chooseTargetGuids: with "g1;g3;" and
	 * targets g1, g2, g3, blocks appear for g1 and g3. chooseTargetGuids must be non-null here.
	 */
	public void addSpliteType20() {
		for (MOATargetActivityInfoModel model : currentOperateMode.TargetActivityList) {
			if (chooseTargetGuids.contains(model.ActivityGuid)) {
				addOperationLayout(model);
			}
		}
	}

	/**
	 * Builds exactly one block, for currentTargetModel; when switching targets the caller clears
	 * alloperateLin and choosePersonLst first.
	 */
	public void addSpliteType30() {
		addOperationLayout(currentTargetModel);
	}

	public void addPYType(MOATargetActivityInfoModel choosePYModel) {
		LinearLayout linPY = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.moa_todonext_operation_layout, null);

		ImageButton ibAddUser = (ImageButton) linPY.findViewById(R.id.ibAddUser);
		ibAddUser.setOnClickListener(new AddPersonOnclick());
		ibAddUser.setTag(choosePYModel);
		linPY.setTag(choosePYModel);
		TextView tvActivityName = (TextView) linPY
				.findViewById(R.id.tvActvityName);
		tvActivityName.setText(choosePYModel.ActivityName);
	}

	/**
	 * The holder's constructor already attaches its view to alloperateLin; this only keeps the
	 * holder so callbacks and Commit can find it.
	 */
	public void addOperationLayout(MOATargetActivityInfoModel targetModel) {

		ChoosePesronViewHolder choosePersonViewHolder = new ChoosePesronViewHolder(
				targetModel);
		choosePersonLst.add(choosePersonViewHolder);
	}

	@Override
	public void refresh(final int taskId, final Object obj) {
		// Loading is hidden for every task id before the reply is handled.
		hideLoading();
		// A true result only adds a toast; Commit runs again whatever the result.
		if (taskId == UploadFileTaskId) {
			boolean result = (Boolean) obj;
			if (result == true) {
				EpointToast.showShort(getActivity(), "处理完成!");
			}
			Commit();
		} else if (taskId == DelTaskId) {
			// The deal step reports completion, returns RESULT_OK to the caller and closes this
			// screen.
			new FrmTaskDealFlow(this, (JsonObject) obj,
					new FrmTaskDealFlow.BusinessOperation() {

						@Override
						public void deal() {
							EpointToast.showShort(getActivity(), "处理完成!");
							setResult(RESULT_OK);
							finish();
						}
					}, null, null, null).dealFlow();

		} else if (taskId == MOATodoAction.GetCommOpinionTaskId || taskId == MOATodoAction.GetUserOpinionTaskId) {
			new FrmTaskDealFlow(this, (JsonObject) obj,
					new FrmTaskDealFlow.BusinessOperation() {

						@Override
						public void deal() {
							// Caches the parsed list so later button clicks show it without
							// another request.
							if (taskId == MOATodoAction.GetCommOpinionTaskId) {
								commOpinionLst = moaTodoAction
										.getOpinionByJson((JsonObject) obj);
								showAlter(commOpinionLst);
							} else {
								userOpinionLst = moaTodoAction
										.getOpinionByJson((JsonObject) obj);
								showAlter(userOpinionLst);
							}
						}
					}, null, null, null).dealFlow();
		}

	}

	class AddPersonOnclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The tag is the holder itself, set in the editable branch of the holder's
			// constructor.
			final ChoosePesronViewHolder currentChooseModle = (ChoosePesronViewHolder) v
					.getTag();
			Intent intent = new Intent(getActivity(),
					MOAChoosePersonActivity.class);
			intent.putExtra("CheckTag", currentChooseModle.targetModel.ActivityGuid);
			// The picker is opened with startActivity rather than for a result, so this static
			// field is how it reaches checkedCallBack.
			MOAChoosePersonActivity.checkCallBack = MOATodoNextStepActivity.this;
			// TransactorFilterList must be non-null for every editable target.
			intent.putExtra("TransactorFilterUserNames", currentChooseModle.targetModel.TransactorFilterList.UserName);
			intent.putExtra("TransactorFilterUserGuids", currentChooseModle.targetModel.TransactorFilterList.UserGuid);
			if (currentChooseModle.choosedPerson != null) {
				intent.putExtra("CheckObjct", currentChooseModle.choosedPerson);
			}
			startActivity(intent);
		}
	}

	class ChoosePesronViewHolder {
		/**
		 * Builds one target block and adds it to alloperateLin in both branches; only editable
		 * targets get the add-person click, with this holder as the button tag. Visibility follows
		 * Is_ShowSelectUser, and default transactors are preselected last.
		 */
		public ChoosePesronViewHolder(
				MOATargetActivityInfoModel targetModel) {
			LinearLayout targetLayout = (LinearLayout) LayoutInflater.from(
					MOATodoNextStepActivity.this).inflate(
					R.layout.moa_todonext_operation_layout, null);
			ibadduser = (ImageButton) targetLayout
					.findViewById(R.id.ibAddUser);
			tvChoosedPerson = (TextView) targetLayout
					.findViewById(R.id.tvChoosedPerosn);
			eetv = (EpointEditTextView) targetLayout
					.findViewById(R.id.eetChoosePerson);
			eetv.setVisible(false);
			// EETTAG ties the edit view back to this holder in removeUser.
			eetv.EETTAG = targetModel.ActivityGuid;
			this.targetModel = targetModel;
			tvActivityName = (TextView) targetLayout
					.findViewById(R.id.tvActvityName);
			tvActivityName.setText(targetModel.ActivityName);
			if (targetModel.Is_TargetTransactor_Editable.equals("10")) {
				// 可编辑
				ibadduser.setOnClickListener(new AddPersonOnclick());
				alloperateLin.addView(targetLayout);
				currentChooseModle = this;
				ibadduser.setTag(currentChooseModle);
			} else {
				// 不可编辑
				((View) ibadduser.getParent()).setVisibility(View.GONE);
				tvChoosedPerson.setVisibility(View.GONE);
				alloperateLin.addView(targetLayout);
				currentChooseModle = this;
			}
			// Kept so Commit demands a chosen person only for blocks shown to the user.
			Is_ShowSelectUser = targetModel.Is_ShowSelectUser;
			// 是否显示下操作人
			if (targetModel.Is_ShowSelectUser.equals("1")) {
				targetLayout.setVisibility(View.VISIBLE);
			} else {
				targetLayout.setVisibility(View.GONE);
			}
			// 默认处理人员
			if (targetModel.DefaultTransactorList == null) {
				return;
			}
			// Guids and names are split on ';' and paired by index, so the name string needs at
			// least as many parts as the guid string. Java's split drops trailing empty parts and
			// the loop skips empty middle ones: "a;;b" with "A;;B" preselects a and b and shows 2.
			if (!targetModel.DefaultTransactorList.UserGuid.equals("")) {
				String[] gt = targetModel.DefaultTransactorList.UserGuid
						.split(";");
				String[] namet = targetModel.DefaultTransactorList.UserName
						.split(";");
				// 默认处理人员，要先通过guid 去获取头像信息
				ArrayList<String> listName = new ArrayList<String>();
				ArrayList<String> listGuid = new ArrayList<String>();
				ArrayList<String> listFile = new ArrayList<String>();
				for (int i = 0; i < gt.length; i++) {
					String guid = gt[i];
					String name = namet[i].trim();
					if (guid.equals("")) {
						continue;
					}
					listGuid.add(guid);
					listName.add(name);
					// An empty file entry keeps the three lists aligned by index.
					listFile.add("");
					// Each default person is stored under its guid; these keys become the
					// HandlePerson string in Commit.
					HashMap<String, Object> userModel = moaContactAction
							.getUserDetailByGuid(guid);
					choosedPerson.put(guid, userModel);
				}
				eetv.setUsers(listName, listGuid, listFile);
				tvChoosedPerson.setText("" + listGuid.size());
			}
		}

		/**
		 * Field initializers run before the constructor body, so this map already exists when
		 * defaults are put into it. Keys are user guids, and checkedCallBack may replace the whole
		 * map.
		 */
		HashMap<String, Object> choosedPerson = new HashMap<String, Object>();
		ImageButton ibadduser;
		TextView tvChoosedPerson;
		EpointEditTextView eetv;
		MOATargetActivityInfoModel targetModel;
		TextView tvActivityName;
		String Is_ShowSelectUser = "";
		ChoosePesronViewHolder currentChooseModle;
	}

	/**
	 * Called by MOAChoosePersonActivity with checkTag equal to the ActivityGuid sent as CheckTag.
	 * Each matching holder takes the picker's map as its own selection and shows the users, with
	 * OUGuid passed in the third list.
	 */
	@Override
	public void checkedCallBack(String checkTag,
			ArrayList<MOAUserModel> chooseUsers,
			HashMap<String, Object> choosedPerson) {
		// 第一步先找出对应view中的eetv
		ArrayList<String> listName = new ArrayList<String>();
		ArrayList<String> listGuid = new ArrayList<String>();
		ArrayList<String> listFile = new ArrayList<String>();
		for (MOAUserModel info : chooseUsers) {
			listGuid.add(info.UserGuid);
			listName.add(info.DisplayName);
			listFile.add(info.OUGuid);
		}
		for (ChoosePesronViewHolder currentViewHolder : choosePersonLst) {
			if (currentViewHolder.targetModel.ActivityGuid.equals(checkTag)) {
				currentViewHolder.choosedPerson = choosedPerson;
				currentViewHolder.eetv.setUsers(listName, listGuid, listFile);
				currentViewHolder.tvChoosedPerson.setText("" + listName.size());
			}
		}
	}

	/**
	 * Called when a user is removed from an edit view; the holder is found by EETTAG, which equals
	 * its ActivityGuid.
	 */
	@Override
	public void removeUser(EpointEditTextView eetv) {
		// 找出对于的holder
		// 处理holder里choosedPerson
		for (ChoosePesronViewHolder currentViewHolder : choosePersonLst) {
			if (currentViewHolder.eetv.EETTAG.equals(eetv.EETTAG)) {
				currentViewHolder.eetv = eetv;
				currentViewHolder.tvChoosedPerson.setText(""
						+ eetv.getGuidList().size());
				// Keeps only the entries still listed in the view, inside the same map object: {a,
				// b, c} with list [a, c] becomes {a, c}.
				List<String> tempList = eetv.getGuidList();
				HashMap<String, Object> temp = new HashMap<String, Object>();
				for (String key : tempList) {
					if (currentViewHolder.choosedPerson.containsKey(key)) {
						temp.put(key, currentViewHolder.choosedPerson.get(key));
					}
				}
				currentViewHolder.choosedPerson.clear();
				currentViewHolder.choosedPerson.putAll(temp);
			}
		}
	}

	@Override
	public void onItemClick(int itemPosition) {
		// Replaces the whole opinion with the chosen template plus a newline; opinionLst must
		// already have been filled by showAlter.
		etOpinion.setText(opinionLst[itemPosition] + "\n");
	}

	@Override
	public void onNBRight() {
		super.onNBRight();
		// 提交事项到服务端
		Commit();
	}

	/**
	 * The null check catches the early return in initLayout before loading is shown.
	 */
	public void Commit() {
		if (etOpinion == null) {
			EpointToast.showLong(this, "未配置下一步活动分支");
			return;
		}
		showLoading();
		// Created before validation; if a check fails it is dropped without start and loading is
		// hidden again.
		MOADealWaitHandleTask dealWaitHandleTask = new MOADealWaitHandleTask(
				DelTaskId, this);
		// An empty opinion blocks submission only when Is_RequireOpinion is "10" and Cansign is
		// not 1.
		if (currentOperateMode.Is_RequireOpinion.equals("10")
				&& etOpinion.getText().toString().equals("") && Cansign != 1) {
			EpointToast.showShort(getActivity(), "请填写意见");
			hideLoading();
			return;
		}
		dealWaitHandleTask.MessageItemGuid = MessageItemGuid;
		dealWaitHandleTask.Opinion = etOpinion.getText().toString();
		dealWaitHandleTask.OperationGuid = currentOperateMode.OperationGuid;
		if (messageIssend == true) {
			dealWaitHandleTask.SendSms = "1";
		} else {
			dealWaitHandleTask.SendSms = "0";
		}
		// Sends "1", "2" or "3" taken from the urgency tag.
		dealWaitHandleTask.SendSms_JJCD = tvImportDegree.getTag().toString();
		// Derived from Nodes alone: non-empty Nodes sends "nodes" with Nodes as PDFContent;
		// otherwise both fields are empty.
		if (!TextUtils.isEmpty(Nodes)) {
			dealWaitHandleTask.PdfOrNodes = "nodes";
			dealWaitHandleTask.PDFContent = Nodes;
		} else {
			dealWaitHandleTask.PdfOrNodes = "";
			dealWaitHandleTask.PDFContent = "";
		}

		List<MOADealTargetActivityModel> dealPersons = new ArrayList<MOADealTargetActivityModel>();
		
		// In this branch dealPersons stays empty. Each block's guid string goes to
		// YueDuUserGuidLst when its ActivityGuid is "yuedu" and to PiBanUserGuidLst otherwise, and
		// a later block of the same kind overwrites an earlier one.
		if(currentOperateMode.IsSongPY.equals("1")&&currentOperateMode.PYNeedUsers.equals("1")){
			String[] chooseActivityGuids = chooseTargetGuids.split(";");
				for (ChoosePesronViewHolder currentViewHolder : choosePersonLst) {
					MOADealTargetActivityModel dealTargetActivityModel = new MOADealTargetActivityModel();
					dealTargetActivityModel.ActivityGuid=currentViewHolder.targetModel.ActivityGuid;
					dealTargetActivityModel.HandlePerson=getChoosePersonGuids(currentViewHolder.choosedPerson);
					if(dealTargetActivityModel.ActivityGuid.equals("yuedu")){
						dealWaitHandleTask.YueDuUserGuidLst = dealTargetActivityModel.HandlePerson;
					}else{
						dealWaitHandleTask.PiBanUserGuidLst = dealTargetActivityModel.HandlePerson;
					}
				}
			
		}else{
			//不用送批，阅
			dealWaitHandleTask.PiBanUserGuidLst="";
			dealWaitHandleTask.YueDuUserGuidLst="";
			// Null or empty guids means the single chosen target of split type "30", so
			// currentTargetModel must be set. Only the matching holder is checked, and a shown
			// block with nobody chosen stops the submit.
			if (chooseTargetGuids == null || chooseTargetGuids.equals("")) {
				// 只有一个处理人员部分的时候
				MOADealTargetActivityModel dealTargetActivityModel = new MOADealTargetActivityModel();
				String chooseActivityGuid = currentTargetModel.ActivityGuid;
				String transactor = "";
				for (ChoosePesronViewHolder currentViewHolder : choosePersonLst) {
					if (currentViewHolder.targetModel.ActivityGuid
							.equals(chooseActivityGuid)) {
						transactor = getChoosePersonGuids(currentViewHolder.choosedPerson);
						if (currentViewHolder.Is_ShowSelectUser.equals("1")
								&& transactor.equals("")) {
								ToastUtil.toastShort(getActivity(), "请选择处理人!");
								hideLoading();
								return;
						}
					}
				}
				dealTargetActivityModel.ActivityGuid = chooseActivityGuid;
				dealTargetActivityModel.HandlePerson = transactor;
				dealPersons.add(dealTargetActivityModel);
			} else {
					// Each holder becomes one entry, hidden blocks included; a shown block with an
					// empty selection stops before the task starts.
					for (ChoosePesronViewHolder currentViewHolder : choosePersonLst) {
						MOADealTargetActivityModel dealTargetActivityModel = new MOADealTargetActivityModel();
						dealTargetActivityModel.ActivityGuid=currentViewHolder.targetModel.ActivityGuid;
						String possersons = getChoosePersonGuids(currentViewHolder.choosedPerson);
						if (currentViewHolder.Is_ShowSelectUser.equals("1")
								&& possersons.equals("")) {
							ToastUtil.toastShort(getActivity(), "请选择处理人!");
							hideLoading();
							return;
						}
						dealTargetActivityModel.HandlePerson=possersons;
						dealPersons.add(dealTargetActivityModel);
					}
			}
		}
		
		
		// The task reports back to refresh under DelTaskId.
		dealWaitHandleTask.dealPersons = dealPersons;
		dealWaitHandleTask.start();
	}

	/**
	 * Joins the map's keys, each followed by ';': {a, b} gives "a;b;" in HashMap iteration order,
	 * and an empty map gives "", which Commit treats as nobody chosen.
	 */
	private String getChoosePersonGuids(
			HashMap<String, Object> choosedPerson) {
		String persons = "";
		Iterator<Map.Entry<String, Object>> iter = choosedPerson.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			persons += key + ";";
		}
		return persons;
	}

	@Override
	public void onClick(View v) {
		// Lists the names of all targets; picking a different one rebuilds the single block from
		// scratch, so persons chosen for the old target are dropped.
		if (v == linCurrentTarget) {
			String[] targetlist = new String[currentOperateMode.TargetActivityList
					.size()];
			for (int i = 0; i < currentOperateMode.TargetActivityList.size(); i++) {
				targetlist[i] = currentOperateMode.TargetActivityList.get(i).ActivityName;
			}
			ActionSheet actionSheet = new ActionSheet(getActivity());
			actionSheet.setCancelButtonTitle("取消");
			actionSheet.addItems(targetlist);
			actionSheet.setItemClickListener(new ActionSheet.MenuItemClickListener() {

				@Override
				public void onItemClick(int position) {
					MOATargetActivityInfoModel choosedTargetModel = currentOperateMode.TargetActivityList
							.get(position);
					if (position < currentOperateMode.TargetActivityList.size()) {
						if (currentTargetModel != null) {
							// Same object: the block and its selection are kept, and only the
							// label is refreshed below.
							if (currentTargetModel == choosedTargetModel) {
								// 不做处理
							} else {
								currentTargetModel = choosedTargetModel;
								alloperateLin.removeAllViews();
								choosePersonLst.clear();
								// 添加layout
								addSpliteType30();
							}
						} else {
							currentTargetModel = choosedTargetModel;
							alloperateLin.removeAllViews();
							choosePersonLst.clear();
							addSpliteType30();
						}
						setCurrentTarget();
					}
				}
			});
			actionSheet.setCancelableOnTouchMenuOutside(true);
			actionSheet.showMenu();
		} else if (v == linImportDegree) {
			// The tag is the position plus one as a String, so the third entry gives "3".
			final String[] importDegreeStrings = new String[] { "一般", "重要", "紧急" };
			ActionSheet actionSheet = new ActionSheet(getActivity());
			actionSheet.setCancelButtonTitle("取消");
			actionSheet.addItems(importDegreeStrings);
			actionSheet.setItemClickListener(new ActionSheet.MenuItemClickListener() {

				@Override
				public void onItemClick(int position) {
					String importDegree = importDegreeStrings[position];
					tvImportDegree.setText(importDegree);
					tvImportDegree.setTag((position + 1) + "");
				}
			});
			actionSheet.setCancelableOnTouchMenuOutside(true);
			actionSheet.showMenu();
		} else if (v == btnCommOpinion) {
			// 通用意见
			if (commOpinionLst == null) {
				moaTodoAction.getCommOpinion();
			} else {
				showAlter(commOpinionLst);
			}
		} else if (v == btnPersonOpinion) {
			// 个人意见
			if (userOpinionLst == null) {
				moaTodoAction.getUserOpinion();
			} else {
				showAlter(userOpinionLst);
			}
		}

	}

	/**
	 * 显示模版
	 */
	private void showAlter(List<MOATodoOpinionModel> opinionMdList) {
		// opinionMdList must be non-null; an empty list only shows a toast and leaves opinionLst
		// unchanged.
		if (opinionMdList.size() == 0) {
			EpointToast.showShort(getActivity(), "无模板!");
		} else {
			opinionLst = new String[opinionMdList.size()];
			for (int i = 0; i < opinionMdList.size(); i++) {
				opinionLst[i] = opinionMdList.get(i).OpinionText;
			}
			// Hands the texts and the opinion field to MOATodoAction to show.
			moaTodoAction.showIOSAlter(opinionLst, etOpinion);
		}
	}

}
