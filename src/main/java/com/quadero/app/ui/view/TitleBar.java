/*
 * Builds a reusable title bar by inflating one layout into this LinearLayout, caching references
 * to its many child views, and exposing setters that change their text, icons, visibility, enabled
 * state and listeners. The layout holds several header arrangements at once: a
 * left/title/pop-up/right row, a radio group with left, three centre and right choices, a ranking
 * radio group, a two-button row, three analysis buttons and a search area. Callers switch between
 * these arrangements by toggling visibilities. Two StatusPopUpWindow instances are created per
 * bar, and callers attach dismiss and list-item listeners to them through the bar. Every setter
 * dereferences a cached field, so the lookups in initLayout must finish before any setter runs,
 * which both constructors ensure.
 */
package com.quadero.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadero.app.R;
import com.quadero.app.dialog.StatusPopUpWindow;

public class TitleBar extends LinearLayout {

	/**
	 * Only getTitleRefreshLayout reads this frame layout, whose id is titlebar_layout.
	 */
	private FrameLayout titleLayout;
	private Button btnTopLeft;
	private Button btnTopRight;
	private Button btnPopUp;
	private TextView tvTopTitle;
	private TextView tvTopTitleSub;//自定义标题文字副标题
	private RelativeLayout rlTopTitle;
	private ImageView topCenterIcon;
	private ImageView iconDownList;
	private Context context;
	private LinearLayout mLinearLayout;
	/**
	 * The two windows are built identically. popupwindow is reached through the setPopUp* methods,
	 * and perfPopUpWindow through setPerf* and setSelectedIndex.
	 */
	private StatusPopUpWindow popupwindow;
	private StatusPopUpWindow perfPopUpWindow;
	private LinearLayout nLinearLayout;
	private RadioGroup mRadioGroup;
	/**
	 * mR, nR and the other public buttons can be changed directly by callers, bypassing the
	 * setters; mR and nR are the radio buttons with ids titlebar_left and titlebar_right.
	 */
	public RadioButton mR;
	public RadioButton nR;
	/**
	 * Only center2RadioButton has a click listener setter, a String text setter and a getter; the
	 * other two centre buttons take only resource text and visibility.
	 */
	private RadioButton center1RadioButton,center2RadioButton,center3RadioButton;
	private RelativeLayout mRela;
	/**
	 * The three analysis buttons are shown one at a time by setRightBtnState, and each has its own
	 * icon and click listener setter.
	 */
	private Button analyseBtn;//分析
	private Button analyseBtn1;//分析
	private Button analyseBtn2;//分析
	private RadioGroup rankingRadioGroup;
	public RadioButton rankLeftBtn;
	public RadioButton rankCenterBtn;
	public RadioButton rankRightBtn;
	private LinearLayout rankLayout;

	/**
	 * twoLineLayout is shown or hidden as a whole by setTwoLineLayoutStatus, while its two buttons
	 * are public and also have setters.
	 */
	private LinearLayout twoLineLayout;
	public Button twoLineLeftBtn;
	public Button twoLineRightBtn;

	public RelativeLayout searchLayout;
	/**
	 * Used when the bar is declared in XML, so the layout params come from the XML attributes
	 * rather than being set here.
	 */
	public TitleBar(Context ct, AttributeSet attr) {
		super(ct, attr);
		this.context = ct;
		
		// Passing this as the root attaches the inflated children to the bar, which is what lets
		// initLayout's findViewById calls find them; initLayout therefore has to follow the
		// inflate.
		LayoutInflater.from(context).inflate(R.layout.act_titlebar, this);
		initLayout();
	}
	
	/**
	 * Used when the bar is created in code; with no XML attributes, it gives itself full width and
	 * content height.
	 */
	public TitleBar(Context ct){
		super(ct);
		this.context = ct;
		LayoutInflater.from(context).inflate(R.layout.act_titlebar, this);
		// Inside this subclass, LayoutParams resolves to LinearLayout.LayoutParams.
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		initLayout();
	}

	/**
	 * Each lookup is cast to the type its setters need. A view of another type throws
	 * ClassCastException here, and an id absent from act_titlebar leaves its field null until a
	 * setter dereferences it.
	 */
	private void initLayout() {
		
		btnTopLeft = (Button) this.findViewById(R.id.btn_left);
		btnTopRight = (Button) this.findViewById(R.id.btn_right);
		btnPopUp = (Button) this.findViewById(R.id.btn_popup);
		tvTopTitle = (TextView) this.findViewById(R.id.tv_title);
		tvTopTitleSub = (TextView) this.findViewById(R.id.tv_title_sub);
		rlTopTitle = (RelativeLayout) this.findViewById(R.id.titlebar_rl_center);
		topCenterIcon = (ImageView) this.findViewById(R.id.titlebar_icon);
		iconDownList = (ImageView) this.findViewById(R.id.titlebar_downlist);
		titleLayout = (FrameLayout) this.findViewById(R.id.titlebar_layout);
		mLinearLayout = (LinearLayout)findViewById(R.id.titlebar_ll_title);
		
		nLinearLayout = (LinearLayout)findViewById(R.id.titlebar_group);
		mRadioGroup = (RadioGroup)findViewById(R.id.titlebar_radio_group);
		mR = (RadioButton)findViewById(R.id.titlebar_left);
		nR = (RadioButton)findViewById(R.id.titlebar_right);
		center1RadioButton = (RadioButton)findViewById(R.id.titlebar_center_1);
		center2RadioButton = (RadioButton)findViewById(R.id.titlebar_center_2);
		center3RadioButton = (RadioButton)findViewById(R.id.titlebar_center_3);
		mRela = (RelativeLayout)findViewById(R.id.titlbar_rela);
		popupwindow = new StatusPopUpWindow(context,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				R.style.titlebar_popupwindow_anim);

		//效果分析列表弹出菜单
		perfPopUpWindow = new StatusPopUpWindow(context,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				R.style.titlebar_popupwindow_anim);

		analyseBtn = (Button) this.findViewById(R.id.btn_right_1);
		analyseBtn1 = (Button) this.findViewById(R.id.btn_right_2);
		analyseBtn2 = (Button) this.findViewById(R.id.btn_right_3);
		rankingRadioGroup = (RadioGroup)findViewById(R.id.ranking_titlebar_radio_group);
		rankLeftBtn = (RadioButton)findViewById(R.id.ranking_titlebar_left);
		rankCenterBtn = (RadioButton)findViewById(R.id.ranking_titlebar_center);
		rankRightBtn = (RadioButton)findViewById(R.id.ranking_titlebar_right);
		rankLayout = (LinearLayout)findViewById(R.id.ranking_titlebar_layout);
		twoLineLayout = (LinearLayout)findViewById(R.id.two_line_titlebar_layout);
		twoLineLeftBtn = (Button)findViewById(R.id.twoLine_titlebar_left);
		twoLineRightBtn = (Button)findViewById(R.id.twoLine_titlebar_right);
		searchLayout = (RelativeLayout)findViewById(R.id.search_header_relayout);
	}

	/**
	 * This is the button whose click listener setTopPopClickListener sets and whose icon or text
	 * the setPopUpBtn* methods change.
	 */
	public View getPopUpBtn() {
		return this.btnPopUp;
	}

	public StatusPopUpWindow getPopUpWindow() {
		return this.popupwindow;
	}

	public StatusPopUpWindow getPerfPopUpWindow() {
		return this.perfPopUpWindow;
	}

	public FrameLayout getTitleRefreshLayout() {
		return titleLayout;
	}

	public View getTopLeftBtn() {
		return this.btnTopLeft;
	}
	
	/**
	 * The image is set as the view's background, so it is stretched to the view's bounds instead
	 * of being set as image content.
	 */
	public void setIconDownList(int resId){
		iconDownList.setBackgroundResource(resId);
	}
	
	/**
	 * 设置下拉图标显示与隐藏.
	 * 
	 * @param status
	 *            如：View.VISIBLE;View.GONE
	 */
	public void setIconDownListStatus(int status) {
		iconDownList.setVisibility(status);
	}

	public void setLeftBtnEnable(boolean enable) {
		btnTopLeft.setEnabled(enable);
	}

	/**
	 * The icon goes on the left side here, while the pop-up and right buttons put theirs on the
	 * right.
	 */
	public void setLeftBtnIcon(int resId) {
		Drawable icon = getResources().getDrawable(resId);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
		// to its minimum size first. The text is then the icon's word, shown beside the icon.
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		btnTopLeft.setCompoundDrawables(icon, null, null, null);
		btnTopLeft.setText(iconWord(resId));
	}

	/**
	 * 设置标题栏左边按钮显示与隐藏.
	 * 
	 * @param status
	 *            如：View.VISIBLE;View.GONE
	 */
	public void setLeftBtnStatus(int status) {
		btnTopLeft.setVisibility(status);
	}

	/**
	 * Clearing all four compound drawables removes any icon left by setLeftBtnIcon, so only the
	 * text shows; a later setLeftBtnIcon swaps the text for the icon's word again.
	 */
	public void setLeftBtnText(int resId) {
		btnTopLeft.setCompoundDrawables(null, null, null, null);
		btnTopLeft.setText(resId);
	}

	public void setLeftBtnText(String text) {
		btnTopLeft.setCompoundDrawables(null, null, null, null);
		btnTopLeft.setText(text);
	}

	public void setPopUpBtnEnable(boolean enable) {
		btnPopUp.setEnabled(enable);
	}

	public void setPopUpBtnIcon(int resId) {
		Drawable icon = getResources().getDrawable(resId);
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		// Passing all four sides replaces any earlier compound drawable on every side, not only on
		// the right.
		btnPopUp.setCompoundDrawables(null, null, icon, null);
		btnPopUp.setText(iconWord(resId));
	}

	/**
	 * 弹出框按钮显示/隐藏.
	 * 
	 * @param status
	 */
	public void setPopUpBtnStatus(int status) {
		btnPopUp.setVisibility(status);
	}

	public void setPopUpBtnText(int resId) {
		btnPopUp.setCompoundDrawables(null, null, null, null);
		btnPopUp.setText(resId);
	}

	public void setPopUpBtnText(String text) {
		btnPopUp.setCompoundDrawables(null, null, null, null);
		btnPopUp.setText(text);
	}
	
	public void setPopUpDismissListener(PopupWindow.OnDismissListener listener){
		this.popupwindow.setOnDismissListener(listener);
	}
	
	/**
	 * Goes through the window's own list view, so a new listener replaces the previous one on that
	 * list.
	 */
	public void setPopUpListViewOnItemClickListener(AdapterView.OnItemClickListener i){
		this.popupwindow.getListView().setOnItemClickListener(i);
	}

	/**效果分析弹出选项框关闭监听
	 *  @param listener
     */
	public void setPerfPopUpDismissListener(PopupWindow.OnDismissListener listener){
		this.perfPopUpWindow.setOnDismissListener(listener);
	}

	/**效果分析弹出选项监听
	 * @param i
     */
	public void setPerfPopUpListViewOnItemClickListener(AdapterView.OnItemClickListener i){
		this.perfPopUpWindow.getListView().setOnItemClickListener(i);
	}

	/** The word of an icon: the string named titlebar_icon_ and the icon's name. */
	private String iconWord(int resId) {
		// Example: a drawable named ic_back in package P leads to the string titlebar_icon_ic_back
		// in P. If no such string exists, getIdentifier returns 0 and getString throws
		// Resources.NotFoundException, so the icon setter fails.
		return getResources().getString(getResources().getIdentifier("titlebar_icon_" + getResources().getResourceEntryName(resId),
				"string", getResources().getResourcePackageName(resId)));
	}

	public void setRightBtnEnable(boolean enable) {
		btnTopRight.setEnabled(enable);
	}

	public void setRightBtnIcon(int resId) {
		Drawable icon = getResources().getDrawable(resId);
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		// Text colour is not touched here, so a colour applied by an earlier right-button text
		// setter stays.
		btnTopRight.setCompoundDrawables(null, null, icon, null);
		btnTopRight.setText(iconWord(resId));
	}

	public void setRightBtnStatus(int status) {
		btnTopRight.setVisibility(status);
	}

	/**
	 * Unlike the left and pop-up text setters, both right-button text setters also apply
	 * home_btn_main_color; setRightBtnTextColor applies that colour without changing the text.
	 */
	public void setRightBtnText(int resId) {
		btnTopRight.setCompoundDrawables(null, null, null, null);
		btnTopRight.setText(resId);
		btnTopRight.setTextColor(getResources().getColor(R.color.home_btn_main_color));
	}

	public void setRightBtnTextColor(){
		btnTopRight.setTextColor(getResources().getColor(R.color.home_btn_main_color));
	}
	
	public void setRightBtnText(String text) {
		btnTopRight.setCompoundDrawables(null, null, null, null);
		btnTopRight.setText(text);
		btnTopRight.setTextColor(getResources().getColor(R.color.home_btn_main_color));
	}

	public void setTitleClickEnable(boolean enable) {
		rlTopTitle.setEnabled(enable);
	}

	public void setTitleClickListener(OnClickListener l) {
		rlTopTitle.setOnClickListener(l);
	}

	public void setTopCenterIcon(int resId) {
		topCenterIcon.setBackgroundResource(resId);
	}
	/**
	 * 设置topCenterIcon显示与隐藏.
	 * @param status 如：View.VISIBLE;
	 *        View.GONE
	 */
	public void setTopCenterStatus(int status){
		topCenterIcon.setVisibility(status);
	}

	public void setTopLeftClickListener(OnClickListener l) {
		btnTopLeft.setOnClickListener(l);
	}

	public void setTopPopClickListener(OnClickListener l) {
		btnPopUp.setOnClickListener(l);
	}

	public void setTopRightClickListener(OnClickListener l) {
		btnTopRight.setOnClickListener(l);
	}
	
	public void setTitleLeftClickListener(OnClickListener l){
		mR.setOnClickListener(l);
	}
	
	public void setTitleRightClickListener(OnClickListener l){
		nR.setOnClickListener(l);
	}
	
	public void setTitleCenterClickListener(OnClickListener l){
		center2RadioButton.setOnClickListener(l);
	}

	public void setTopTitle(int resId) {
		tvTopTitle.setText(resId);
	}

	public void setTopTitle(String text) {
		// A null title skips the trim and is passed to setText as is; the subtitle setter follows
		// the same rule.
		if (text != null) {
			text = text.trim();
		}
		tvTopTitle.setText(text);
	}
	
	/**
	 * 设置标题文字副标题
	 * @param title
	 */
	public void setTopTitleSub(String title){
		if (title != null) {
			title = title.trim();
		}
		tvTopTitleSub.setText(title);
	}

	/**
	 * 设置标题文字副标题显示与隐藏.
	 * 
	 * @param status
	 *            如：View.VISIBLE; View.GONE
	 */
	public void setTopTitleSubState(int status){
		tvTopTitleSub.setVisibility(status);
	}

	/**
	 * Shows or hides the container with id titlebar_ll_title; setNLinearStatus does the same for
	 * the container with id titlebar_group.
	 */
	public void setMLineStatus(int status){
		mLinearLayout.setVisibility(status);
	}

	public void setNLinearStatus(int status){
		nLinearLayout.setVisibility(status);
	}

    public void setSearchLayoutStatus(int status){
        searchLayout.setVisibility(status);
    }

	/**
	 * The listener hears check changes on mRadioGroup, including those made through
	 * setCheckButton.
	 */
	public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener){
		mRadioGroup.setOnCheckedChangeListener(listener);
	}
	
	public void setLeftButton(int resId){
		mR.setText(resId);
	}
	
	public void setRightButton(int resId){
		nR.setText(resId);
	}
	
	public void setLeftButton(String text){
		mR.setText(text);
	}

	public void setRightButton(String text){
		nR.setText(text);
	}
	
	public void setCenterButton1(int resId){
		center1RadioButton.setText(resId);
	}
	
	public void setCenterButton2(int resId){
		center2RadioButton.setText(resId);
	}
	
	public void setCenterButton3(int resId){
		center3RadioButton.setText(resId);
	}

	public void setCenter1State(int status){
		center1RadioButton.setVisibility(status);
	}
	
	public void setCenter2State(int status){
		center2RadioButton.setVisibility(status);
	}
	
	public void setCenter3State(int status){
		center3RadioButton.setVisibility(status);
	}
	
	/**
	 * id is a view id, such as the one for titlebar_left, not a position; RadioGroup.check with -1
	 * clears the selection.
	 */
	public void setCheckButton(int id){
		mRadioGroup.check(id);
	}
	
	/**
	 * setTitleBackGround and setTitleBack have the same effect: both set the white colour resource
	 * as mRela's background.
	 */
	public void setTitleBackGround(){
		mRela.setBackgroundResource(R.color.white);
	}
	
	public void setTitleBack(){
		mRela.setBackgroundResource(R.color.white);
	}
	
	public void setCenterButton2(String text){
		center2RadioButton.setText(text);
	}
	
	
	/**
	 * Setting the background to null removes the button's background drawable but keeps its text
	 * and compound drawables.
	 */
	@SuppressLint("NewApi")
	public void setRightBtnBackGround() {
		btnTopRight.setBackground(null);
	}

	public void setRight1BtnIcon(int resId) {
		Drawable icon = getResources().getDrawable(resId);
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		// Unlike setRightBtnIcon, this keeps the button's text (the layout's word), so the icon is
		// added to the right of it.
		analyseBtn.setCompoundDrawables(null, null, icon, null);
	}

	/**
	 * Like setRight1BtnIcon, this keeps the button's text and puts the icon on its right;
	 * setRight3BtnIcon does the same for the third button.
	 */
	public void setRight2BtnIcon(int resId) {
		Drawable icon = getResources().getDrawable(resId);
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		analyseBtn1.setCompoundDrawables(null, null, icon, null);
	}

	public void setRight3BtnIcon(int resId) {
		Drawable icon = getResources().getDrawable(resId);
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		analyseBtn2.setCompoundDrawables(null, null, icon, null);
	}

	/**
	 * which selects the analysis button to show: 0 hides all three, 1 shows analyseBtn, 2 shows
	 * analyseBtn1 and 3 shows analyseBtn2, hiding the other two in each case. Any other value
	 * matches no case and leaves all three as they were.
	 */
	@SuppressLint("NewApi")
	public void setRightBtnState(int which){
		switch(which){
		case 0:
			analyseBtn.setVisibility(GONE);
			analyseBtn1.setVisibility(GONE);
			analyseBtn2.setVisibility(GONE);
			break;
		case 1:
			analyseBtn.setVisibility(VISIBLE);
			analyseBtn1.setVisibility(GONE);
			analyseBtn2.setVisibility(GONE);
			break;
		case 2:
			analyseBtn.setVisibility(GONE);
			analyseBtn1.setVisibility(VISIBLE);
			analyseBtn2.setVisibility(GONE);
			break;
		case 3:
			analyseBtn.setVisibility(GONE);
			analyseBtn1.setVisibility(GONE);
			analyseBtn2.setVisibility(VISIBLE);
			break;
		}
		
	}

	public void setRight1ClickListener(OnClickListener l) {
		analyseBtn.setOnClickListener(l);
	}

	public void setRight2ClickListener(OnClickListener l) {
		analyseBtn1.setOnClickListener(l);
	}

	public void setRight3ClickListener(OnClickListener l) {
		analyseBtn2.setOnClickListener(l);
	}
	
	/**
	 * These return the same objects as mR, center2RadioButton and nR, typed as View.
	 */
	public View getLeftButtonView(){
		return mR;
	}
	
	public View getCenterButtonView(){
		return center2RadioButton;
	}
	
	public View getRightButtonView(){
		return nR;
	}
	
	//排位赛

	public void setRankingLeftButton(String text){
		rankLeftBtn.setText(text);
	}

	public void setRankingCenterButton(String text){
		rankCenterBtn.setText(text);
	}

	public void setRankingRightButton(String text){
		rankRightBtn.setText(text);
	}

	/**
	 * rankLayout is a separate container from mRadioGroup's, so ranking and the main radio row are
	 * shown or hidden independently.
	 */
	public void setRankingLayoutStatus(int status){
		rankLayout.setVisibility(status);
	}
	/**
	 * The listener receives check changes within the ranking group only; the per-button click
	 * listeners below are set separately.
	 */
	public void setRankingOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener){
		rankingRadioGroup.setOnCheckedChangeListener(listener);
	}

	public void setRankingLeftBtnClickListener(OnClickListener l){
		rankLeftBtn.setOnClickListener(l);
	}
	public void setRankingCenterBtnClickListener(OnClickListener l){
		rankCenterBtn.setOnClickListener(l);
	}

	public void setRankingRightBtnClickListener(OnClickListener l){
		rankRightBtn.setOnClickListener(l);
	}


	public void setTwoLineLeftButton(String text){
		twoLineLeftBtn.setText(text);
	}
	public void setTwoLineRightButton(String text){
		twoLineRightBtn.setText(text);
	}
	public void setTwoLineLayoutStatus(int status){
		twoLineLayout.setVisibility(status);
	}
	public void setTwoLineLeftBtnClickListener(OnClickListener l){
		twoLineLeftBtn.setOnClickListener(l);
	}

	public void setTwoLineRightBtnClickListener(OnClickListener l){
		twoLineRightBtn.setOnClickListener(l);
	}
	/**
	 * color is a resolved colour value passed to setTextColor, not a resource id, while background
	 * is a drawable resource id; the right-button variant follows the same rule.
	 */
	public void setTwoLineLeftButtonState(int color, int background){
		twoLineLeftBtn.setTextColor(color);
		twoLineLeftBtn.setBackgroundResource(background);
	}
	public void setTwoLineRightButtonState(int color, int background){
		twoLineRightBtn.setTextColor(color);
		twoLineRightBtn.setBackgroundResource(background);
	}
	/**
	 * Sets the click listener on the whole search area; setSearchLayoutStatus controls its
	 * visibility.
	 */
	public void setSearchLayoutClickListener(OnClickListener l){
        searchLayout.setOnClickListener(l);
    }

	/**
	 * Sets the view's selected state, which state-list drawables and colours read. This is
	 * independent of the colour and background applied by setTwoLineLeftButtonState.
	 */
	public void setTwoLineLeftButtonStateNew(boolean state){
		twoLineLeftBtn.setSelected(state);
	}
	public void setTwoLineRightButtonStateNew(boolean state){
		twoLineRightBtn.setSelected(state);
	}

	/**
	 * 设置效果分析弹出框选中项
	 * @param index
     */
	public void setSelectedIndex(int index)
	{
		// Only perfPopUpWindow has a selected-item setter here, and index is passed to it
		// unchanged.
		this.perfPopUpWindow.setSelectedItem(index);
	}
	
}
