/*
 * Runs the app's main screen: a footer menu of tabs, each showing a fragment kept under a fixed
 * tag, with a custom title bar placed in the action bar. changeOrNewFragment is the central
 * switch. It looks up fragments by tag, reuses an existing one or creates a new one, updates the
 * title and swaps the fragment into the content layout. mTimelineTypesIndex records the selected
 * tab across restarts, new intents and activity results. onCreate registers for push messages, an
 * event bus and a broadcast receiver that reacts to pushed order messages. A second back press
 * within the reset window logs the user out, clears image caches and opens the login screen.
 */
package com.quadero.app;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.update.UmengUpdateAgent;
import com.quadero.app.BusEvent.NewOrderEvent;
import com.quadero.app.fragment.AppointmentFragment;
import com.quadero.app.fragment.HomeMainFragment;
import com.quadero.app.fragment.HomeNewFragment;
import com.quadero.app.fragment.Me1Fragment;
import com.quadero.app.fragment.OrdersNewFragment;
import com.quadero.app.ui.WMBaseFragment;
import com.quadero.app.ui.WMBaseFragmentActivity;
import com.quadero.app.ui.act.LoginNewActivity;
import com.quadero.app.ui.view.FooterMenuItemButton;
import com.quadero.app.ui.view.FooterMenuView;
import com.quadero.app.ui.view.TitleBar;
import com.quadero.app.util.BusProvider;
import com.quadero.app.util.ToastUtils;
import com.quadero.app.util.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends WMBaseFragmentActivity {

    /**TAG*/
    private static final String TAG = "MainActivity";
    /**显示不同的Fragment, 否则，将会创建相同的Fragment类型 */
    private static final String[] FRAGMENT_TAGS = {"community1", "community2", "community3", "community4", "community5",
            "community6", "community7", "community8", "community9", "community10"};
    //底部菜单View
    public  FooterMenuView mFooterMenuView;
    //当前Fragment
    private String mCurrentFragmentTag;
    /**
     * Set in onCreate so the static finishSelf can close this activity from elsewhere; finishSelf
     * sets it back to null.
     */
    private static MainActivity mMainActivity;

    /**
     * Registered in initNotication and set to null after unregistering; onDestroy checks for null
     * to decide whether it still needs to unregister both this receiver and the bus.
     */
    private MsgReceiver updateListViewReceiver;
    /**
     * Set to true by onActivityResult before it switches to tab 2. It is passed to onShowRepeatNew
     * and reset to false only when the target fragment is already the one showing.
     */
    private boolean isR=false;
    //双击退出
    private Exit exit = new Exit();
    //标题栏
    private ActionBar mActionBar;
    private TitleBar mTitleBar;

    /**
     * Selected tab, used as an index into FRAGMENT_TAGS; it is saved in onSaveInstanceState and
     * restored here in onCreate.
     */
    private int mTimelineTypesIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before initView, because initView opens the tab at this index.
        if (savedInstanceState != null) {
            mTimelineTypesIndex = savedInstanceState.getInt("mTimelineTypesIndex");
        }
        setContentView(R.layout.activity_main);
        // Must run before initView. Otherwise changeOrNewFragment would find fragments restored
        // from saved state by their tags and reuse them.
        this.clearAllFragments();
        mMainActivity = this;
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setDeltaUpdate(false);
        // initActionBar creates mTitleBar, so it must run before initTitleBar, which configures
        // it.
        initActionBar();
        initTitleBar();
        initView();
        initNotication();
        // Unregistered either in pressAgainExit or in onDestroy.
        BusProvider.getInstance().register(this);
    }

    /**
     * 清空所有Fragment,避免重新启动时如同切换账号时出现Fragment重叠问题.
     */
    private void clearAllFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        WMBaseFragment fragment;
        for (int i = 0; i < FRAGMENT_TAGS.length; ++i) {
            fragment = (WMBaseFragment) this.getFragment(FRAGMENT_TAGS[i]);
            if (null != fragment) {
                transaction.remove(fragment);
            }
        }
        transaction.commit();
        // Forces the removals to take effect now, so the lookups by tag in initView's first
        // changeOrNewFragment no longer find the removed fragments.
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * 设置ActionBar
     */
    private void initActionBar() {
        //支持ActionBar
        mActionBar = getSupportActionBar();
       //设置自定义View
        mTitleBar = new TitleBar(this);
        mActionBar.setCustomView(mTitleBar);
        //ActionBar 不显示标题
        mActionBar.setDisplayShowTitleEnabled(false);
        //重写该设置属性
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * 隐藏ActionBar
     */
    public void hideActionBar() {
        if (mActionBar != null) {
            mActionBar.hide();
        }
    }

    /**
     * 显示ActionBar 避免某些操作后需要显示ActionBar
     */
    public void showActionBar() {
        if (mActionBar != null) {
            mActionBar.show();
        }
    }

    /**
     * 初始化标题栏
     */
    protected void initTitleBar() {
        mTitleBar.setTopCenterStatus(View.VISIBLE);
        mTitleBar.setIconDownListStatus(View.VISIBLE);
        mTitleBar.setPopUpBtnStatus(View.GONE);

        //设置按钮图片
        mTitleBar.setLeftBtnIcon(R.drawable.selector_common_btn_menu);
        mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_eidt);
        mTitleBar.setPopUpBtnIcon(R.drawable.common_btn_more_normal);
        //设置按钮是否可见
        mTitleBar.setRightBtnStatus(View.GONE);

    }

    /**
     * 初始化主界面控件
     */
    private void initView() {
        int startIndex = mTimelineTypesIndex;
        mCurrentFragmentTag = FRAGMENT_TAGS[0];
        mFooterMenuView = (FooterMenuView) findViewById(R.id.footer_menu);
        mFooterMenuView.setOnMenuItemListener(new FooterMenuView.MenuItemListener() {
            @Override
            public void onMenuItemClick(int position) {
                //Fragment 切换
                changeOrNewFragment(position);
                // Selecting tab 1 puts back the selected order icon, replacing the
                // tab_order_number icon that MsgReceiver sets when an order push arrives on
                // another tab.
                if(position==1){
                    //设置菜单图片
                    FooterMenuItemButton view=(FooterMenuItemButton)mFooterMenuView.getItemMenuView(position);
                    view.setIconResource(R.drawable.taborderselected);
                }
            }
        });
        //第一次进来的时候，第一次启动的Fragment类型
        this.changeOrNewFragment(startIndex);
        //默认第一次第一项被选中
        mFooterMenuView.showCurrentItemList(startIndex);
        //4个Tab的菜单
        mFooterMenuView.hideItemMenuViewByPos(4);
    }

    /**
     * 根据index 设置不同的标题
     *
     * @param position
     */
    public void changeTitleBarTitle(int position){
        // Every branch hides the top centre view and the drop-down icon, so only the title string
        // differs. Cases 1, 3 and 4 use the same footer_menu_work string, and position 0 falls to
        // the default.
        switch(position){
            case 1://工作流
                mTitleBar.setTopCenterStatus(View.GONE);
                mTitleBar.setIconDownListStatus(View.GONE);
                mTitleBar.setTopTitle(R.string.footer_menu_work);
                break;
            case 2://我的消息
                mTitleBar.setTopCenterStatus(View.GONE);
                mTitleBar.setIconDownListStatus(View.GONE);
                mTitleBar.setTopTitle(R.string.footer_menu_message);
                break;
            case 3://个人中心
                mTitleBar.setTopCenterStatus(View.GONE);
                mTitleBar.setIconDownListStatus(View.GONE);
                mTitleBar.setTopTitle(R.string.footer_menu_work);
                break;
            case 4:
                mTitleBar.setTopCenterStatus(View.GONE);
                mTitleBar.setIconDownListStatus(View.GONE);
                mTitleBar.setTopTitle(R.string.footer_menu_work);
                break;
            default:
                mTitleBar.setTopCenterStatus(View.GONE);
                mTitleBar.setIconDownListStatus(View.GONE);
                mTitleBar.setTopTitle(R.string.footer_menu_status);
                break;
        }
    }

    /**
     * position must be from 0 to 9, or the FRAGMENT_TAGS lookup throws
     * ArrayIndexOutOfBoundsException. On the first call from initView with 0, both lookups return
     * null, so a HomeMainFragment is created and shown under "community1". A second call with 0
     * finds the same instance under both tags and takes the repeat path. Positions 4 to 9 create a
     * HomeNewFragment.
     */
    public void changeOrNewFragment(int position) {
        // Recorded before branching, so a repeat selection still updates the saved tab.
        mTimelineTypesIndex = position;
        WMBaseFragment oldFragment = (WMBaseFragment) this.getFragment(mCurrentFragmentTag);
        WMBaseFragment newFragment = (WMBaseFragment) this.getFragment(FRAGMENT_TAGS[position]);
        WMBaseFragment f = null;
        // The null check is needed because on the first call both lookups return null and would
        // otherwise compare as equal.
        if (oldFragment != null && oldFragment == newFragment) {//当前显示和要切换的界面相同
            oldFragment.onShowRepeatNew(this,isR);
            isR=false;
        } else {
            //else区间用于创建并显示对应Fragment
            if (null != newFragment) {//如果切换对象Fragment已存在,则直接显示切换
                f = newFragment;
            } else {
                //如果切换对象Fragment不存在,则通过工厂生成相应的Fragment
                switch (position) {
                    case 0://首页
                        f = new HomeMainFragment();
                        break;
                    case 1://工作流
                        f = new OrdersNewFragment();
                        break;
                    case 2://我的消息
                        f = new AppointmentFragment();
                        break;
                    case 3://个人中心
                        f = new Me1Fragment();
                        break;
                    default:
                        f = new HomeNewFragment();
                }
            }
            this.changeTitleBarTitle(position);
            this.changeFragment(R.id.homemain_content_ly_layout, oldFragment, f, FRAGMENT_TAGS[position]);
            // Called after changeFragment, so the fragment has already been handed to the fragment
            // manager under its tag.
            f.onShowInParentActivity(this);
            // Updated last, so the next call treats this fragment as the old one.
            mCurrentFragmentTag = FRAGMENT_TAGS[position];
        }
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    /**
     * The first call only sets the exit flag and shows a hint. A second call while the flag is
     * still set tears the activity down and opens the login screen.
     */
    private void pressAgainExit() {
        if (exit.isExit()) {
            finishSelf();
            //结束推送连接,注销消息广播接收
            XGPushManager.registerPush(getApplicationContext(), "*");
            BusProvider.getInstance().unregister(this);
            unregisterReceiver(updateListViewReceiver);
            // Set to null so that onDestroy skips a second unregister of the receiver and the bus,
            // since both have just been unregistered here.
            updateListViewReceiver = null;
            //退出登录
            UserUtil.logOut(this);
            //清空缓存
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            Intent intent = new Intent(this, LoginNewActivity.class);
            startActivity(intent);
        } else {
            // 显示信息
            ToastUtils.showMessage(getApplicationContext(),"再按一次退出当前程序",Toast.LENGTH_SHORT);
            // 信息提示
            exit.doExitInOneSecond();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按退出键时的处理
        boolean res = false;
        // The back key is always consumed by returning true, so the default back handling never
        // finishes the activity. All other keys are passed to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.pressAgainExit(); // 判断退出
                res = true;
                break;
            default:
                res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    /**
     * Activity跳转动画
     */
    @Override
    @SuppressLint("NewApi")
    public void finish() {
        super.finish();
        // Called right after super.finish so this transition replaces the default exit animation.
        this.overridePendingTransition(R.anim.zoomin, R.anim.out_to_left);
    }

    // 对于退出事件的处理
    class Exit {
        /**
         * Set to true for a limited time after the first back press; pressAgainExit reads it
         * through isExit.
         */
        private boolean isExit = false;

        private Runnable task = new Runnable() {
            public void run() {
                isExit = false;
            }
        };

        //延迟三秒后重置退出标志
        public void doExitInOneSecond() {
            isExit = true;
            Handler handler = new Handler(Looper.getMainLooper());
            // Posted on the main looper, so task clears the flag 3000 ms later on the UI thread.
            handler.postDelayed(task, 3000);
        }

        public boolean isExit() {
            return isExit;
        }

        public void setExit(boolean isExit) {
            this.isExit = isExit;
        }
    }

    /**
     * 覆盖moveTaskToBack方法
     */
    public boolean moveTaskToBack() {
        // Passing true moves the whole task to the back, whether or not this activity is the root
        // of the task.
        return moveTaskToBack(true);
    }

    /**
     * Activity被销毁
     */
    @Override
    protected void onDestroy() {
        // Only a receiver that is still registered gets unregistered. If pressAgainExit has
        // already run, both unregister calls are skipped.
        if (updateListViewReceiver != null) {
            BusProvider.getInstance().unregister(this);
            unregisterReceiver(updateListViewReceiver);
            updateListViewReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * 重新显示当前Tab对应的Fragment
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The current tab's fragment is normally already showing, so this reaches the repeat path
        // that calls onShowRepeatNew.
        this.changeOrNewFragment(mTimelineTypesIndex);
        mFooterMenuView.showCurrentItemList(mTimelineTypesIndex);
    }

    /**
     * Activity被部分遮挡时,调用该方法
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Activity被重新恢复
     */
    @Override
    protected void onResume() {
        // Checks for updates on every resume as well as in onCreate.
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setDeltaUpdate(false);
        super.onResume();
    }

    /**
     * Does nothing if the instance is null, so repeated calls are harmless.
     */
    public static void finishSelf() {
        if (mMainActivity != null) {
            mMainActivity.finish();
            mMainActivity = null;
        }
    }

    /**
     * 根据返回结果切换到第三个Tab
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode. Result 1144 and result 1155 both flag a
        // repeat and select tab 2 in both the fragment and the footer menu. Any other result is
        // ignored.
        switch (resultCode) {
            case 1144:
                isR=true;
                this.changeOrNewFragment(2);
                mFooterMenuView.showCurrentItemList(2);
                break;
            case 1155:
                isR=true;
                this.changeOrNewFragment(2);
                mFooterMenuView.showCurrentItemList(2);
                break;
        }
    }
    /**
     * 保存当前Tab索引
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mTimelineTypesIndex", mTimelineTypesIndex);
    }


    /**
     * 初始化推送服务
     */
    private void initNotication() {
        // Registers the push account under the logged-in user's name; pushed order updates then
        // arrive through the receiver registered below for the custom action.
        XGPushManager.registerPush(getApplicationContext(), UserUtil.getUserName(this));
        //注册广播接收器
        updateListViewReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.wemeke.app.UPDATE_LISTVIEW");
        registerReceiver(updateListViewReceiver, intentFilter);
        //通知栏样式自定义
        initCustomPushNotificationBuilder(getApplicationContext());
    }

    /**
     * 订单推送广播接收器
     */
    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            //获取第一个运行的任务信息
            ActivityManager.RunningTaskInfo info = am.getRunningTasks(100).get(0);
            //栈顶Activity名称
            String activityName = info.topActivity.getClassName();
            //自定义消息
            String customtContent = intent.getStringExtra("customContent");
            // Only messages of type 1 or 3 are handled. If MainActivity is on top with tab 1
            // selected, a NewOrderEvent with code 2 is posted on the bus. Otherwise, if a tab
            // other than 1 is selected, tab 1 gets the tab_order_number icon. For example, with
            // MainActivity covered by another activity and tab 1 selected, nothing happens.
            if (customtContent != null) {
                try {
                    JSONObject json = new JSONObject(customtContent);
                    if(!json.isNull("type")){
                        int type = json.getInt("type");
                        if(type == 1 || type==3){
                            if(activityName.equals("com.quadero.app.MainActivity")&&mTimelineTypesIndex==1){
                                //通知执行者有数据加入
                                BusProvider.getInstance().post(new NewOrderEvent(2,intent.getStringExtra("content"), intent.getStringExtra("customContent")));
                            } else{
                                if(mTimelineTypesIndex!=1){
                                    FooterMenuItemButton view=(FooterMenuItemButton)mFooterMenuView.getItemMenuView(1);
                                    //设置菜单图片
                                    view.setIconResource(R.drawable.tab_order_number);
                                }
                            }

                        }
                    }

                } catch (JSONException e) {
                    // Malformed custom content is logged and the broadcast is otherwise ignored.
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 自定义通知栏格式
     */
    private void initCustomPushNotificationBuilder(Context context) {
        XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
        // The sound URI is built from the package name and a numeric resource id. Notifications
        // vibrate by default and cannot be cleared by the user because of FLAG_NO_CLEAR.
        build.setSound(Uri.parse("android.resource://" + getPackageName() + "/2131099649"))
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setFlags(Notification.FLAG_NO_CLEAR);
        // 设置自定义的layout
        build.setLayoutId(R.layout.msg_notifications);
        // 设置内容的id
        build.setLayoutTextId(R.id.content);
        // 设置标题的id
        build.setLayoutTitleId(R.id.title);
        // 设置icon的id
        build.setLayoutIconId(R.id.icon);
        // 设置icon的图片资源
        build.setLayoutIconDrawableId(R.drawable.ic_launcher);
        // 设置状态栏的icon
        build.setIcon(R.drawable.right);
        //设置时间id
        build.setLayoutTimeId(R.id.time);
        // Installs this builder as the default for notifications that the push library displays.
        XGPushManager.setDefaultNotificationBuilder(context, build);
    }

}
