/*
 * Swaps the process's package-manager binder interface for a dynamic proxy, so that its calls pass
 * through PmsHookBinderInvocationHandler, which is given the original object. PMSHook finds the
 * current ActivityThread by reflection and reads its static sPackageManager. It wraps that value
 * in a java.lang.reflect.Proxy that implements IPackageManager and writes the proxy back. It then
 * writes the same proxy into the mPM field of the context's PackageManager, because that instance
 * keeps its own reference. Every reflection failure is swallowed, so the hook can be missing with
 * no sign.
 */
package com.melberix.lunar.hook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ServiceManagerWraper {

    /**
     * hook PMS
     */
    public static void PMSHook(Context ctx) {
        try {
            //反射获取ActivityThread的类对象
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            //反射获取静态的sCurrentActivityThread成员变量，存放当前ActivityThread引用。
            //过程中可以采用调用静态currentActivityThread方法获取
            @SuppressLint("PrivateApi") Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object activityThreadObject = currentActivityThread.invoke(null);
            //采用反射获取其内部字段 sPackageManager
            final Field field = activityThreadClass.getDeclaredField("sPackageManager");
            // sPackageManager is not public, so it must be made accessible before it can be read
            // or replaced.
            field.setAccessible(true);
            //获取旧的 sPackageManager
            Object oldPackageService = field.get(activityThreadObject);


            //采用动态代理，重新生成IPackageManager代理对象，拦截掉PMS被调用的方法，实现业务方修改。
            final Class<?> mIPackageManagerClass = Class.forName("android.content.pm.IPackageManager");
            final Object mIPackageManagerProxy = Proxy.newProxyInstance(
                    mIPackageManagerClass.getClassLoader(),
                    new Class[]{mIPackageManagerClass},
                    new PmsHookBinderInvocationHandler(oldPackageService));
            // After this write, code that reads sPackageManager through ActivityThread gets the
            // proxy, which still delegates through the handler to the old object.
            field.set(activityThreadObject, mIPackageManagerProxy);

            //-----------------------------------------------
            // 业务需要能够实现在被调用之前，进行业务内容修改。
            PackageManager pm = ctx.getPackageManager();
            //反射赋值新对象
            Field mPmField = pm.getClass().getDeclaredField("mPM");
            mPmField.setAccessible(true);
            // If the mPM lookup throws, the catch still runs but sPackageManager is already
            // replaced, so the two references can differ.
            mPmField.set(pm, mIPackageManagerProxy);
            //-----------------------------------------------

        } catch (Exception exception) {
        }
    }
}
