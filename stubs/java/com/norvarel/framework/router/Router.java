// Stand-in for the maker's framework (com.norvarel.framework): opens the manifest's activity whose
// @Route value is the path, with the extras given; an unknown path opens nothing.
package com.norvarel.framework.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.norvarel.framework.annotation.Route;

public class Router implements IRouter {

    private final String path;
    private final Bundle extras = new Bundle();

    private Router(String path) {
        this.path = path;
    }

    public static IRouter build(String path) {
        return new Router(path);
    }

    @Override
    public IRouter with(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    @Override
    public void go(Context context) {
        Class<?> target = find(context);
        if (target == null) {
            return;
        }
        Intent intent = new Intent(context, target).putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private Class<?> find(Context context) {
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities) {
                Class<?> type = Class.forName(info.name);
                Route route = type.getAnnotation(Route.class);
                if (route != null && route.value().equals(path)) {
                    return type;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
