package com.weltetia.launcher.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 权限请求工具类
 * 
 * 功能：
 * - 使用 ActivityResultLauncher 处理运行时权限请求
 * - 轻量级、可重用、不耦合业务逻辑
 * - 提供 hasPermissions()、request()、cleanup() 三个核心方法
 * 
 * 设计要求：
 * - 不使用 ActivityCompat.requestPermissions()
 * - 使用 registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), ...)
 * - 构造函数在 Activity.onCreate() 中调用（必须在 onStart() 之前）
 * - 不假定 Activity 生命周期状态
 */
public class PermissionHelper {

    private FragmentActivity activity;  // 使用 FragmentActivity，兼容 AppCompatActivity
    private ActivityResultLauncher<String[]> launcher;
    private Callback pendingCallback;  // 当前待处理的回调

    /**
     * 权限请求回调接口
     */
    public interface Callback {
        /**
         * 权限全部授予时调用
         */
        void onGranted();

        /**
         * 权限被拒绝时调用
         * @param denied 被拒绝的权限列表
         */
        void onDenied(List<String> denied);
    }

    /**
     * 构造函数：在 Activity.onCreate() 中调用
     * 注册 ActivityResultLauncher，必须在 onStart() 之前调用
     * 
     * @param activity 必须在 onCreate() 中创建 PermissionHelper 实例
     */
    public PermissionHelper(FragmentActivity activity) {
        // Registration happens in the constructor because the Activity Result API only accepts it
        // before the activity reaches STARTED. Creating this helper later throws.
        this.activity = activity;
        
        // 在 onCreate() 阶段注册，符合 Activity Result API 要求
        this.launcher = activity.registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    // 防御：回调触发时必须检查 activity 是否有效
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        LogUtil.d("PermissionHelper: Activity is invalid, skip callback");
                        pendingCallback = null;
                        return;
                    }
                    
                    // 收集被拒绝的权限
                    List<String> deniedPermissions = new ArrayList<>();
                    for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                        // A null or false result both count as denied.
                        if (!Boolean.TRUE.equals(entry.getValue())) {
                            deniedPermissions.add(entry.getKey());
                        }
                    }
                    
                    // 防御：如果没有 pendingCallback，直接返回
                    if (pendingCallback == null) {
                        LogUtil.d("PermissionHelper: No pending callback");
                        return;
                    }
                    
                    // 调用回调
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        LogUtil.d("PermissionHelper: Activity is finishing/destroyed, skip callback");
                        pendingCallback = null;
                        return;
                    }
                    
                    if (deniedPermissions.isEmpty()) {
                        pendingCallback.onGranted();
                    } else {
                        pendingCallback.onDenied(deniedPermissions);
                    }
                    
                    // 回调执行完后清空，避免重复触发
                    pendingCallback = null;
                }
        );
    }

    /**
     * 检查权限集合是否已授予
     * 
     * @param activity Activity 实例
     * @param permissions 权限数组
     * @return 所有权限都已授予返回 true，否则返回 false
     */
    public static boolean hasPermissions(Activity activity, String[] permissions) {
        // 防御：空数组直接返回 false
        if (activity == null || permissions == null || permissions.length == 0) {
            // An empty permission list counts as not granted.
            return false;
        }
        
        // 检查所有权限
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        
        return true;
    }

    /**
     * 请求权限集合
     * 
     * 注意：
     * - 该方法使用 ActivityResultLauncher 触发权限请求
     * - callback 会在权限结果返回时执行，而不是立即返回
     * 
     * @param permissions 权限数组，为 null 或空时回调 onDenied
     * @param callback 权限请求回调，可为 null
     */
    public void request(String[] permissions, Callback callback) {
        // 防御：检查 activity 是否有效
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            LogUtil.e("PermissionHelper: Cannot request permission, Activity is invalid");
            if (callback != null) {
                callback.onDenied(new ArrayList<>());
            }
            return;
        }
        
        // 防御：检查 permissions 是否有效
        if (permissions == null || permissions.length == 0) {
            LogUtil.e("PermissionHelper: Permissions array is empty");
            if (callback != null) {
                callback.onDenied(new ArrayList<>());
            }
            return;
        }
        
        // 防御：检查 launcher 是否已初始化
        if (launcher == null) {
            LogUtil.e("PermissionHelper: ActivityResultLauncher is null, cannot request permission");
            if (callback != null) {
                callback.onDenied(new ArrayList<>());
            }
            return;
        }
        
        // 保存回调，在 ActivityResult 中执行
        this.pendingCallback = callback;
        
        // 使用 ActivityResultLauncher 请求权限
        try {
            launcher.launch(permissions);
        } catch (Exception e) {
            LogUtil.e("PermissionHelper: Failed to launch permission request: " + e.getMessage());
            pendingCallback = null;
            if (callback != null) {
                callback.onDenied(new ArrayList<>());
            }
        }
    }

    /**
     * 清理资源
     * 
     * 释放对 Activity、launcher 和 pendingCallback 的引用
     */
    public void cleanup() {
        // After this, request() always reports onDenied with an empty list, because activity is
        // null.
        pendingCallback = null;
        activity = null;
        launcher = null;
    }
}
