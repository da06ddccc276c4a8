/*
 * Tracks wrong-password attempts and turns bursts of them into escalating lockouts of 1 minute, 10
 * minutes, 2 hours and 24 hours. pwdErrorCountDown counts failures within one-minute windows,
 * stores the lockout end time and notifies the listener. getTime and displayTime report how much
 * of the lockout remains. Only the end time is persisted, so a lockout survives a restart while
 * the level and count start over.
 */
package com.sdk.game.helper;

import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.util.AppUtil;
import com.sdk.game.util.DynamicResource;

import java.util.HashMap;

public class AppManager {
    private static final String TAG = "AppManager";


    private HashMap<Integer, Integer> mCountdownMap = new HashMap<>();
    private int Max_Count = 2;
    private int mCurrentCount = 0;
    private int mCurrentLevel = 1;
    private long endTime = 0;

    private long lastTime = 0;

    public AppManager() {
        //1,0
        //2,60s
        //3,10mins
        //4,2hours
        //5,24hours
        mCountdownMap.put(1, 0);
        mCountdownMap.put(2, 60000);//一分钟
        mCountdownMap.put(3, 600000);//10分钟
        mCountdownMap.put(4, 7200000);//2小时
        mCountdownMap.put(5, 86400000);//24小时
        try {
            endTime = (Long) AppUtil.getItem(ModuleManager.getParentActivity(), "AppPwdErrorEndTime", 0L);
        } catch (Exception e) {
            endTime = 0;
        }

    }

    private AppManagerCountdownLister mAppManagerCountdownLister;

    public void setAppManagerCountdownLister(AppManagerCountdownLister lister) {
        mAppManagerCountdownLister = lister;
    }

    private static class AppManagerHolder {
        private static final AppManager instance_ = new AppManager();
    }

    public static AppManager getInstance() {
        return AppManagerHolder.instance_;
    }

    /**
     * The window opens at the first failure, and failures inside it do not move it. Trace: a
     * failure at t=0 sets lastTime; one at 20 s makes the count 1; one at 40 s makes it 2, so the
     * level goes to 2, endTime becomes now plus 60000 and lastTime resets. Past level 5 there is
     * no map entry, so neither endTime nor the listener changes. A failure after the window
     * restarts it with count 0.
     */
    public void pwdErrorCountDown(){
        if(lastTime > 0){
            long time = System.currentTimeMillis() - lastTime;
            if (time < 60000) {//一分钟之内
                mCurrentCount++;
                if(mCurrentCount >= Max_Count){
                    mCurrentLevel++;//开始下一组
                    mCurrentCount = 0;
                    if(mCountdownMap.get(mCurrentLevel) != null){
                        endTime = mCountdownMap.get(mCurrentLevel)+System.currentTimeMillis();
                        AppUtil.setItem(ModuleManager.getParentActivity(), "AppPwdErrorEndTime", endTime);
                    }
                    if(mAppManagerCountdownLister != null && mCountdownMap.get(mCurrentLevel) != null){
                        mAppManagerCountdownLister.start(mCountdownMap.get(mCurrentLevel));
                    }
                    lastTime = 0;
                }
                return;
            }else{//一分钟之外
                mCurrentCount = 0;
            }

        }
        lastTime = System.currentTimeMillis();
    }


    public String displayTime(){
        long lt = getTime();
        // Returns empty when no lockout remains. For example, 3,725,000 ms gives 1 hour, 2 minutes
        // and 5 seconds, each number followed by its unit string. Zero parts are left out, so
        // anything under one second also yields empty text.
        if(lt==0){
            return "";
        }
        long day = lt/86400000;
        lt = lt%86400000;
        long hour = lt/3600000;
        lt = lt%3600000;
        long min = lt/60000;
        lt = lt%60000;
        long s = lt/1000;

        StringBuilder sb = new StringBuilder();
        if(day>0){
            sb.append(day+ DynamicResource.getString(ModuleManager.getParentActivity(),"xmsdk_pwd_day"));
        }

        if(hour>0){
            sb.append(hour+ DynamicResource.getString(ModuleManager.getParentActivity(),"xmsdk_pwd_hour"));
        }
        if(min>0){
            sb.append(min+ DynamicResource.getString(ModuleManager.getParentActivity(),"xmsdk_pwd_min"));
        }

        if(s>0){
            sb.append(s+ DynamicResource.getString(ModuleManager.getParentActivity(),"xmsdk_pwd_sec"));
        }

        return sb.toString();
    }

    public int getTime(){
        long lt = endTime - System.currentTimeMillis();
        return (int)Math.max(0,lt);
    }


    public interface AppManagerCountdownLister {
        void start(int time);
        void update(int time);
    }

}
