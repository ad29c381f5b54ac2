/*
 * A banner view that rotates through offer app entries in DataModel.appInfoList, showing them in
 * two BannerView panels that a ViewAnimator swaps with a chosen transition. A Handler drives
 * rotation by posting MSGID_FLIPAD to itself: each tick shows the next uninstalled app, skips
 * installed ones, and fetches another page through RequestAppListGateway when startIndex passes
 * the end of the list. Tapping the banner shows a translucent overlay whose button either
 * downloads the current app or opens a web page. The onlyOneTimer flag is shared by the rotation
 * handler, the overlay timer, the network callback and the screen and window hooks, so a late
 * callback does not restart stopped rotation.
 */
package com.nd.dianjin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.activity.OfferAppAdapter;
import com.nd.dianjin.r.DianjianConst;
import com.nd.dianjin.r.ResourceHelper;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.utility.BannerColorConfig;
import com.nd.dianjin.webservice.DataModel;
import com.nd.dianjin.webservice.RequestAppListGateway;
import com.nd.dianjin.webservice.WebServiceListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * 积分墙横幅广告控件
 * 
 */

public class OfferBanner extends RelativeLayout {

    /**
     * The ordinal picks the row of animationResource, so constant order must match row order; the
     * XML transition attribute is an index into these values.
     */
    public enum AnimationType {
        ANIMATION_PUSHUP, ANIMATION_PUSHLEFT, ANIMATION_FADE, ANIMATION_HYPERSPACE, ;
    }

    private ViewAnimator viewAnimator;
    private BannerView bannerViewBackground;
    private BannerView bannerViewForeground;
    private View overlay;
    private Button installBtn;
    private BannerColorConfig colorConfig;
    /**
     * Each row names an in and an out animation factory method on ResourceHelper, looked up by
     * reflection in setAnimation.
     */
    private final String[][] animationResource = {
            { "pushUpInAnimationSet", "pushUpOutAnimationSet" },
            { "pushLeftInAnimationSet", "pushLeftOutAnimationSet" },
            { "fadeInAnimationSet", "fadeOutAnimationSet" },
            { "hyperspaceInAnimationSet", "hyperspaceOutAnimationSet" } };

    /**
     * The rotation handler acts on every message it gets without checking its what;
     * MSGID_OVERLAYGONE goes only to the separate overlay handler in onTouchEvent.
     */
    private final int MSGID_FLIPAD = 1;
    private final int MSGID_OVERLAYGONE = 2;

    /**
     * Size caps applied in onMeasure; 0 means no cap.
     */
    private int maxWidth, maxHeight;
    private Handler handler;
    /**
     * True while rotation should run: startTimer will not start a second chain while it is set,
     * and the overlay and network callbacks reschedule a flip only while it is set.
     */
    private boolean onlyOneTimer = false;
    /**
     * Lets an unlock restart rotation only for a banner whose window is visible.
     */
    private boolean isBannerViewVisible = false;

    /**
     * Set while a page request is in flight, so repeated ticks past the end of the list send just
     * one request.
     */
    private boolean requestWaitFlag = false;
    /**
     * Both the next position to show in DataModel.appInfoList and the offset of the next page
     * request.
     */
    private int startIndex = 0;
    private int PAGE_SIZE = 10;
    /**
     * Stays -1 until a page request succeeds, which the rotation handler reads as total unknown.
     */
    private int totalSize = -1;
    /**
     * Milliseconds between flips; both constructors overwrite this default.
     */
    private int refreshInterval = 6000;
    /**
     * Milliseconds the overlay stays up after a tap before hiding itself.
     */
    private int overlayShowTime = 2000;

    // reference to the hosting activity
    public WeakReference<Activity> activityReference;

    /**
     * Stops rotation when the screen turns off and resumes it on unlock if the banner is visible.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                cancelTimer();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (isBannerViewVisible) {
                    startTimer();
                }
            }
        }
    };

    /**
     * The context must be an Activity, or the cast in initialize throws ClassCastException.
     * colorConfig is stored first because layoutBannerView reads its colors, and setAnimation runs
     * last because it needs the ViewAnimator built there. The first flip queued by initialize runs
     * only after the constructor returns, so the interval assigned afterwards already applies when
     * that flip schedules the next one.
     */
    public OfferBanner(Context context, int appId, String appKey,
            int refreshInterval, AnimationType animationType,
            BannerColorConfig colorConfig) {
        super(context);

        this.colorConfig = colorConfig;
        initialize((Activity) context, appId, appKey);
        layoutBannerView(context);
        this.refreshInterval = refreshInterval;
        this.setAnimation(animationType);

    }

    /**
     * Reads every setting from XML attributes in the host package's namespace; a missing app_id
     * gives 0, a missing app_key gives null and a missing refresh_interval gives 60 000 ms.
     */
    public OfferBanner(Context context, AttributeSet attrs) {
        super(context, attrs);

        String nameSpace = getNameSpace(context);
        int appId = attrs.getAttributeUnsignedIntValue(nameSpace, "app_id", 0);
        String appKey = attrs.getAttributeValue(nameSpace, "app_key");

        colorConfig = new BannerColorConfig();
        int color;
        color = attrs.getAttributeUnsignedIntValue(nameSpace,
                "background_color", 0x1673b1);
        colorConfig.setBackgroundColor(color);

        color = attrs.getAttributeUnsignedIntValue(nameSpace, "name_color", 0);
        colorConfig.setNameColor(color);

        color = attrs.getAttributeUnsignedIntValue(nameSpace, "content_color",
                0xffff66);
        colorConfig.setDetailColor(color);

        color = attrs.getAttributeUnsignedIntValue(nameSpace, "tips_color", 0);
        colorConfig.setRewardColor(color);

        color = attrs.getAttributeUnsignedIntValue(nameSpace, "overlay_color",
                0);
        colorConfig.setOverlayColor(color);

        initialize((Activity) context, appId, appKey);
        layoutBannerView(context);
        refreshInterval = attrs.getAttributeUnsignedIntValue(nameSpace,
                "refresh_interval", 60 * 1000);

        // The transition attribute defaults to 0; a value outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        AnimationType animationType = AnimationType.values()[attrs
                .getAttributeIntValue(nameSpace, "transition", 0)];
        this.setAnimation(animationType);

    }

    /**
     * Finds the two factory methods for the chosen type by name, invokes them on a fresh
     * ResourceHelper instance and installs the returned animations on the ViewAnimator. Any
     * failure, such as a missing method or a result that is not an Animation, is printed and
     * leaves the earlier animations in place.
     */
    public void setAnimation(AnimationType type) {

        int resourceIndex = type.ordinal();
        Class classType = ResourceHelper.class;
        try {
            Method inMethod = classType.getMethod(
                    animationResource[resourceIndex][0], Context.class);
            Method outMethod = classType.getMethod(
                    animationResource[resourceIndex][1], Context.class);
            viewAnimator.setInAnimation((Animation)(inMethod.invoke(classType.newInstance(), this.getContext())));
            
            viewAnimator.setOutAnimation((Animation)(outMethod.invoke(classType.newInstance(), this.getContext())));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 每次贴到窗口时注册，与onDetachedFromWindow中的注销成对
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        localIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
        this.getContext().registerReceiver(receiver, localIntentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Rotation is cancelled too, so no flip runs while detached.
        this.getContext().unregisterReceiver(receiver);
        cancelTimer();

    }

    /**
     * On becoming visible, the cached package list is cleared and the shown app is checked again:
     * if it has been installed meanwhile, the panel switches to the default entry and a flip is
     * posted at once; otherwise the next flip waits refreshInterval. Hiding the window stops
     * rotation.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            onlyOneTimer = true;
            // refresh packagelist
            AppManager.packageList = null;

            BannerView bannerView = (BannerView) viewAnimator
                    .getCurrentView();
            if (bannerView.getAppInfo() != null) {
                String packageName = bannerView.getAppInfo().getKey();
                if ((packageName != null)
                        && AppManager.isAppInstalled(this.getContext(),
                                packageName)) {
                    AppInfo defaultAppInfo = new AppInfo();
                    defaultAppInfo.setName("示例推荐栏");
                    defaultAppInfo.setDesc("轻松一点，赚币又赚钱");
                    bannerView.setAppInfo(defaultAppInfo, colorConfig);
                    installBtn.setText("更多应用");
                    handler.removeMessages(MSGID_FLIPAD);
                    handler.sendEmptyMessageDelayed(MSGID_FLIPAD, 0);
                    return;
                }
            }         

            isBannerViewVisible = true;
            handler.removeMessages(MSGID_FLIPAD);
            handler.sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);

        } else if ((visibility == View.GONE) || (visibility == View.INVISIBLE)) {
            isBannerViewVisible = false;
            cancelTimer();
        }
    }

    /**
     * The activity is held through a WeakReference, so the banner does not keep it alive. The
     * handler must exist before startTimer, which does nothing while handler is null.
     */
    protected void initialize(Activity activity, int appId, String appKey) {
        // setup weak reference to activity
        activityReference = new WeakReference<Activity>(activity);
        DianJinPlatform.initialize(activity, appId, appKey);

        maxWidth = 0;
        maxHeight = 0;
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setupAdMsgHandler();
        startTimer();
    }

    /**
     * Builds two layers in this RelativeLayout, a ViewAnimator with the two panels and, above it,
     * the overlay with the button; both use the same params, full width and 50 dp high, for
     * example 100 px at density 2.
     */
    private void layoutBannerView(Context context) {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();

        // 将dp转换为px
        int height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 50, dm);

        this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        LinearLayout linearLayout = new LinearLayout(this.getContext());
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(linearLayoutParams);

        this.viewAnimator = new ViewAnimator(this.getContext());
        LinearLayout.LayoutParams viewAnimatorParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        viewAnimator.setLayoutParams(viewAnimatorParams);
        linearLayout.addView(viewAnimator);

        this.bannerViewBackground = new BannerView(this.getContext());
        LinearLayout.LayoutParams bannerViewBackgroundLayout = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        bannerViewBackground.setBackgroundColor(0xff1673b1);
        bannerViewBackground.setLayoutParams(bannerViewBackgroundLayout);
        viewAnimator.addView(this.bannerViewBackground);

        this.bannerViewForeground = new BannerView(this.getContext());
        LinearLayout.LayoutParams bannerViewForegroundParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        bannerViewBackground.setBackgroundColor(0xff1673b1);
        bannerViewForeground.setLayoutParams(bannerViewForegroundParams);
        viewAnimator.addView(this.bannerViewForeground);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, height);
        // Added before the overlay, which is added last and therefore drawn above the panels.
        this.addView(linearLayout, layoutParams);

        bannerViewBackground.setBackgroundColor(colorConfig
                .getBackgroundColor());
        bannerViewForeground.setBackgroundColor(colorConfig
                .getBackgroundColor());

        // 构造蒙板显示的线性布局
        LinearLayout linearOverlay = new LinearLayout(this.getContext());
        LinearLayout.LayoutParams overlayParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        linearOverlay.setOrientation(LinearLayout.VERTICAL);
        linearOverlay.setLayoutParams(overlayParams);

        RelativeLayout relativeLayout = new RelativeLayout(this.getContext());
        int padding = 2;
        // 2 dp converted to pixels, for example 3 px at density 1.5.
        padding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, padding, context
                        .getResources().getDisplayMetrics());
        relativeLayout.setPadding(padding, padding,
                padding, padding);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(relativeLayoutParams);

        installBtn = new Button(this.getContext());
        RelativeLayout.LayoutParams installLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        installLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        installLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        installBtn.setGravity(Gravity.CENTER);
        installBtn.setText("更多应用");
        installBtn.setLayoutParams(installLayoutParams);

        relativeLayout.addView(installBtn);
        overlay = relativeLayout;

        // On a press the label picks the action: the label set in onTouchEvent downloads the
        // current panel's app with AppDownloader, records its id in
        // OfferAppAdapter.installed_App_Id and clears AppManager.packageList so the next install
        // check reloads; any other label opens a web page in a browser. Only ACTION_DOWN is
        // consumed.
        installBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                    BannerView bannerView = (BannerView) viewAnimator
                            .getCurrentView();
                    final AppInfo info = bannerView.getAppInfo();
                    if (installBtn.getText().equals("立刻赚取")) {
                        OfferAppAdapter.installed_App_Id = info.getId();
                        AppDownloader appDownloader = new AppDownloader(context,
                                info.getName());
                        appDownloader.execute(info.getDownloadUrl());
                        AppManager.packageList = null;

                    } else {
                        Intent intent = new Intent(
                                "android.intent.action.VIEW");
                        intent.setData(Uri.parse("http://apps.example/"));
                        getContext().startActivity(intent);

                    }
                    result = true;
                }
                    break;
                default:
                    result = false;
                }
                return result;
            }
        });
        overlay.setBackgroundColor(colorConfig.getOverlayColor());
        // Alpha 120 of 255 leaves the overlay about 47 percent opaque, so the panel shows through.
        overlay.getBackground().setAlpha(120);
        overlay.setVisibility(View.GONE);

        this.addView(overlay, layoutParams);
    }

    /**
     * A value of 0 or less leaves the width uncapped.
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * handle touch event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On a press, the button gets the download label unless the current panel shows the
        // default name. A hidden overlay is shown, rotation pauses, and a one-off handler hides it
        // after overlayShowTime and then schedules the next flip only if rotation was not stopped
        // meanwhile. A visible overlay is hidden at once and the press consumed; the pending hide
        // message still runs later and reschedules the flip.
        boolean result = false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {

            final TextView currentAppName = (TextView) viewAnimator
                    .getCurrentView().findViewById(DianjianConst.BANNER_NAME_ID);
            String defaultAppName = "示例推荐栏";
            if (!currentAppName.getText().equals(defaultAppName)) {
                installBtn.setText("立刻赚取");
            }
            if (overlay.getVisibility() == View.GONE) {
                overlay.setVisibility(View.VISIBLE);
                installBtn.requestFocus();
                installBtn.setFocusableInTouchMode(true);

                handler.removeMessages(MSGID_FLIPAD);

                Handler overlayHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        overlay.setVisibility(View.GONE);
                        // 期间已停止轮播（熄屏或移出窗口）则不再重启
                        if (!onlyOneTimer) {
                            return;
                        }
                        handler.removeMessages(MSGID_FLIPAD);
                        handler.sendEmptyMessageDelayed(MSGID_FLIPAD,
                                refreshInterval);
                    }

                };
                overlayHandler.sendEmptyMessageDelayed(MSGID_OVERLAYGONE,
                        overlayShowTime);

            } else {
                overlay.setVisibility(View.GONE);
                result = true;
            }

        }
            break;
        }
        return result;
    }

    /**
     * A spec is tightened only when a cap is set and the request exceeds it: with maxWidth 320 and
     * a requested width of 480 the width spec becomes AT_MOST 320, while a request of 300 passes
     * unchanged with its own mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // verify requested size
        int wReq = MeasureSpec.getSize(widthMeasureSpec);
        int hReq = MeasureSpec.getSize(heightMeasureSpec);

        // check maximum width size
        if ((maxWidth > 0) && (wReq > maxWidth)) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth,
                    MeasureSpec.AT_MOST);
        }

        // check maximum height size
        if ((maxHeight > 0) && (hReq > maxHeight)) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
                    MeasureSpec.AT_MOST);
        }

        // invoke parent implementation
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Each tick handles the app at startIndex. Past the end of the list it requests another page
     * if totalSize is unknown or larger than the list, otherwise wraps to 0; after a request no
     * flip is posted here, because the response callback posts it. Example: with 10 apps loaded
     * and totalSize 25, startIndex 10 fetches a page at offset 10; with totalSize 10 it wraps to
     * 0.
     */
    private void setupAdMsgHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (startIndex >= DataModel.appInfoList.size()) {

                    if (DataModel.appInfoList.size() < totalSize
                            || totalSize == -1) {

                        sendRequestOnlyOnce();

                    } else {

                        startIndex = 0;
                        sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
                    }

                } else {

                    boolean isShowDialog;
                    if (AppDownloader.progressDialog == null) {
                        isShowDialog = false;

                    } else {
                        isShowDialog = AppDownloader.progressDialog.isShowing();

                    }

                    // Installed apps are skipped by advancing and ticking again with no delay, so
                    // a run of them is passed over in one burst.
                    AppInfo nextAppInfo = (AppInfo) DataModel.appInfoList.get(startIndex);
                    if (AppManager.isAppInstalled(getContext(),
                            nextAppInfo.getKey()))
                    {
                        startIndex++;
                        sendEmptyMessageDelayed(MSGID_FLIPAD, 0);
                    } else {

                        // While the overlay is up or a download dialog is showing, the panel is
                        // left alone and startIndex kept, so the same app is tried after the next
                        // interval.
                        if (overlay.getVisibility() != View.VISIBLE
                                && !isShowDialog) {

                            // The hidden panel is filled before showNext, so the two panels
                            // alternate and the transition runs from the old content to the new.
                            BannerView nextBannerView = viewAnimator
                                    .getCurrentView() == bannerViewForeground ? bannerViewBackground
                                    : bannerViewForeground;
                            nextBannerView
                                    .setAppInfo(nextAppInfo, colorConfig);
                            viewAnimator.showNext();

                            startIndex++;
                        }
                        sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
                    }
                }

            }
        };

    }

    /**
     * Repeated calls, such as from initialize and an unlock broadcast, cannot start parallel
     * chains; the first flip runs at once.
     */
    private void startTimer() {
        if ((handler != null) && (onlyOneTimer == false)) {
            onlyOneTimer = true;
            handler.removeMessages(MSGID_FLIPAD);
            handler.sendEmptyMessageDelayed(MSGID_FLIPAD, 0);
        }
    }

    /**
     * Clearing the flag also keeps the overlay handler and the page request callback from
     * restarting rotation later.
     */
    private void cancelTimer() {
        if (handler != null) {
            onlyOneTimer = false;
            handler.removeMessages(MSGID_FLIPAD);
        }
    }

    private void sendRequestOnlyOnce() {
        if (requestWaitFlag == false) {
            requestWaitFlag = true;
            requestAppInfoFromNetwork();
        }
    }

    /**
     * Appends the host package name to the Android resource schema prefix to form the namespace of
     * the app's custom XML attributes.
     */
    private String getNameSpace(Context context) {
        StringBuilder nameSpace = new StringBuilder();
        nameSpace.append("http://schemas.android.com/apk/res/");
        nameSpace.append(context.getPackageName());
        return nameSpace.toString();
    }

    /**
     * Requests PAGE_SIZE entries from offset startIndex. Only a successful response updates
     * totalSize; after a failure a -1 total makes the next tick past the end request again. The
     * wait flag is cleared either way.
     */
    private void requestAppInfoFromNetwork() {

        RequestAppListGateway.getAppList(this.getContext(), startIndex,
                PAGE_SIZE, new WebServiceListener<Integer>() {
                    @Override
                    public void onResponse(int responseCode, Integer t) {
                        if (responseCode == DianJinPlatform.DIANJIN_SUCCESS) {
                            totalSize = t;
                        }
                        requestWaitFlag = false;
                        // 请求期间已停止轮播则不再重启
                        if (!onlyOneTimer) {
                            return;
                        }
                        handler.removeMessages(MSGID_FLIPAD);
                        handler.sendEmptyMessageDelayed(MSGID_FLIPAD,
                                refreshInterval);
                    }
                });
    }

    /**
     * Static package-level accessors through which other classes in this package reach the
     * banner's private fields and timer control.
     */
    static View getHideView(OfferBanner banner) {
        return banner.overlay;
    }

    static Handler getRotationHandler(OfferBanner banner) {
        return banner.handler;
    }

    static int getInterval(OfferBanner banner) {
        return banner.refreshInterval;
    }

    static int getIndex(OfferBanner banner) {
        return banner.startIndex;
    }

    /**
     * The next tick shows the app at this index, or fetches or wraps if the index is past the end
     * of the list.
     */
    static void setIndex(OfferBanner banner, int index) {
        banner.startIndex = index;
    }

    static int getLoopLimit(OfferBanner banner) {
        return banner.totalSize;
    }

    /**
     * Same effect as cancelTimer, so pending callbacks will not restart rotation.
     */
    static void stopRotation(OfferBanner banner) {
        banner.cancelTimer();
    }

    static ViewAnimator getFlipper(OfferBanner banner) {
        return banner.viewAnimator;
    }

    static BannerView getBannerA(OfferBanner banner) {
        return banner.bannerViewBackground;
    }

    static BannerView getBannerB(OfferBanner banner) {
        return banner.bannerViewForeground;
    }

    static BannerColorConfig getColorConfig(OfferBanner banner) {
        return banner.colorConfig;
    }

    static Button getActionButton(OfferBanner banner) {
        return banner.installBtn;
    }

}
