/*
 * Static helpers that ask ActivityManager about running services, tasks and processes, plus a
 * three-step flow for launches that begin outside the app. startActivityWithAppIsRuning starts the
 * target intent directly if the package has a task. Otherwise it starts the package's launch
 * intent with FORM_NOTICE_OPEN set and the target wrapped under FORM_NOTICE_OPEN_DATA. The
 * launched activity then calls startAppMainActivitySetNoticeIntent, which skips its normal start
 * when that flag is present, and isAppWithNoticeOpen, which rebuilds and starts the wrapped
 * target.
 */
package com.cymeto.suqianbus.widget;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.cymeto.suqianbus.utils.AppConstant;

import java.util.Iterator;
import java.util.List;

public class ServiceHelper {
    /**
     * Used both to check whether the app is alive and to fetch the launch intent.
     */
    private static String APP_PACKAGE = "com.cymeto.loudibus";

    /**
     * call you can pass one class type parameters to check whether it is running
     * <p>
     * Call isServiceRunning (appContext, AmapLocationService.class);
     */
    public static boolean isServiceRunning(Context context, Class<? extends Service> type) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the fully qualified class name with the component class of each of up to 1024
        // running services, and returns on the first match.
        List<ActivityManager.RunningServiceInfo> servicesList = am.getRunningServices(1024);
        Iterator<ActivityManager.RunningServiceInfo> iterator = servicesList.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningServiceInfo si = iterator.next();
            if (type.getName().equals(si.service.getClassName().toString())) {
                return true;
            }
        }
        return false;
    }


    /**
     * 0、不在运行   1、前台  2、后台
     *
     * @param context
     * @param packageName
     * @return
     */
    public static int isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns 1 if the first task's top activity is in the package and 2 if a later one of the
        // 20 tasks has it. For example, a match only in the third task gives 2, and no match gives
        // 0.
        List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(20);

        if (appProcesses.get(0).topActivity.getPackageName().equals(packageName)) {
            return 1;
        } else {

            for (ActivityManager.RunningTaskInfo appProcess : appProcesses) {
                if (appProcess.topActivity.getPackageName().equals(packageName)) {
                    return 2;
                }
            }
            return 0;
        }
    }


    /**
     * 启动一个Activity   程序还未打开就会启动主程序
     *
     * @param context
     * @param intent
     */
    public static void startActivityWithAppIsRuning(Context context, Intent intent) {
        // Both 1 and 2 count as alive, so the target is started directly in either case.
        if (isAppAlive(context, APP_PACKAGE) != 0) {
            context.startActivity(intent);
        } else {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(APP_PACKAGE);
            // NEW_TASK allows the start from a non-activity context, and RESET_TASK_IF_NEEDED
            // brings an existing task to its root state.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            launchIntent.putExtra(AppConstant.FORM_NOTICE_OPEN, true);
            launchIntent.putExtra(AppConstant.FORM_NOTICE_OPEN_DATA, intent);
            context.startActivity(launchIntent);
        }
    }

    /**
     * 正常开启程序，当是后台推送点击开启时不处理   否则会出现两个程序进入首页面   如果第三方不需要推送可直接调用context.startActivity(intent)
     *
     * @param activity
     * @param intent
     */
    public static void startAppMainActivitySetNoticeIntent(Activity activity, Intent intent) {
        if (activity.getIntent().getExtras() != null) {
            // A missing FORM_NOTICE_OPEN key reads as false, so extras that lack it still lead to
            // a normal start.
            if (!activity.getIntent().getExtras().getBoolean(AppConstant.FORM_NOTICE_OPEN)) {
                activity.startActivity(intent);
            }
        } else {
            activity.startActivity(intent);
        }
    }

    public static void isAppWithNoticeOpen(Activity activity) {
        if (activity.getIntent().getExtras() != null && activity.getIntent().hasExtra(AppConstant.FORM_NOTICE_OPEN_DATA)) {
            //取出推送点击时传入的目标Intent
            Intent noticeIntent = activity.getIntent().getExtras().getParcelable(AppConstant.FORM_NOTICE_OPEN_DATA);
            // The class to start is read from the wrapped intent's CALL_TO_ACTIVITY extra, and all
            // of its extras are copied to the new intent.
            Intent intent = new Intent(activity, (Class<?>) noticeIntent.getExtras().getSerializable(AppConstant.CALL_TO_ACTIVITY));
            intent.putExtras(noticeIntent.getExtras());
            activity.startActivity(intent);
        }
    }

    /**
     * 判断指定一个进程是否存在
     *
     * @param context     上下文
     * @param processName 进程名称
     */
    public static boolean isProessRunning(Context context, String processName) {
        boolean run = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        // The loop never breaks, so any matching process name leaves run true.
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.processName.equals(processName)) {
                run = true;
            }
        }
        return run;
    }
    /**
     * 判断当前程序主Activity是否存在，比如话MainActivity
     */
    public static boolean isExsitMianActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // A null result means no activity matches cls, and the method returns false without
        // looking at tasks.
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        boolean flag = false;
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10); // 获得当前所有的Activity
            // 信息，我设置的数量是10个
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                // Compares the base activity of each of up to 10 tasks with the resolved
                // component, and stops at the first match.
                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了

                    flag = true;
                    break; // 跳出循环，优化效率
                }
            }
        }
        return flag;
    }
}
