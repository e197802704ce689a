/*
 * Keeps the app-center lists in static state and turns them into the flat, typed item lists the
 * adapters show. initMyAppData fills the personal lists and initSchoolData the school ones. The
 * build, add, remove and reset methods read or change that state, so an init call must come first.
 * Category names from both inits share one map used for headers. Recent apps are stored in
 * preferences as a JSON list, and the main and all lists are turned into sort JSON for saving.
 */
package com.prirarix.whistle.module.appcenter.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.CategoryAppBean;
import com.prirarix.whistle.common.entity.CategoryBean;
import com.prirarix.whistle.common.entity.GetAllAppResultBean;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.prefs.PrefsUtils;
import com.prirarix.whistle.common.utils.ListUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MyAppMangeHelper {


    /**
     * Maps category_type to category_name. buildCategoryMap fills it and buildMoreAppList reads it
     * for the type-6 category headers. initMyAppData keeps earlier entries, while initSchoolData
     * starts it over.
     */
    private static Map<String, String> categoryNames;
    private static WhistleApplication app = WhistleApplication.getInstance();

    /**
     * 学校用户
     */
    private static Map<String, List<AppBean>> mainCategoryMap;

    /**
     * School apps by category type, with main-page apps removed. buildMoreAppList uses it when
     * given an empty description.
     */
    private static Map<String, List<AppBean>> schoolCategoryMap;

    private static List<AppBean> schoolApps;

    private static List<AppBean> schoolMainApps;

    /**
     * 个人用户
     */

    //其他分类一级应用
    private static Map<String, List<AppBean>> categoryAppsMap;

    //全部数据
    private static List<AppBean> allApps;

    //首页应用
    private static List<AppBean> mainApps;


    /**
     * Builds the personal "my apps" section: a type-1 header, at most 11 main apps, then the
     * type-5 "first" placeholder. With 14 main apps this gives a header, 11 apps and the
     * placeholder at index 12, the index AppItemTouchCallback treats as full.
     */
    private static List<AppBean> buildMyAppList() {
        List<AppBean> myBeans = new ArrayList<AppBean>();
        List<AppBean> tempMainApps = new ArrayList(mainApps);
        List<AppBean> tempAllApps = new ArrayList(allApps);

        //头部我的应用
        myBeans.add(createHeaderBean(1, app.getResources().getString(R.string.app_self),
                app.getResources().getString(R.string.app_manage_my_app_des)));


        List<AppBean> newRealMainDatas;
        if (!ListUtils.isEmpty(tempMainApps)) {
            if (tempMainApps.size() > 11) {
                newRealMainDatas = new ArrayList<>(tempMainApps.subList(0, 11));
            } else {
                newRealMainDatas = new ArrayList<>(tempMainApps);
            }
        } else {
            newRealMainDatas = new ArrayList<>();
        }

        for (AppBean appBean : newRealMainDatas) {
            appBean.setIscollection(true);
            appBean.setIsMainPageApp(true);
        }
        myBeans.addAll(newRealMainDatas);

        // mainApps is cut to the apps shown. With 14 before, the last 3 leave mainApps and are not
        // in the saved main order.
        mainApps.clear();
        mainApps.addAll(newRealMainDatas);

        //首页应用之后的占位项
        AppBean placeAppBean = new AppBean();
        placeAppBean.setApp_name("");
        placeAppBean.setItemType(5);
        placeAppBean.setDescribe("first");
        myBeans.add(placeAppBean);

        return myBeans;

    }

    /**
     * Builds the school main page: a header, one type-2 item carrying up to seven main apps as
     * Gson JSON in app_name, the recent section, then the school categories. It needs
     * initSchoolData first, because it copies schoolMainApps and schoolApps.
     */
    public static List<AppBean> buildMainPageList() {

        List<AppBean> appBeans = new ArrayList<>();
        List<AppBean> headerBeans = new ArrayList<>();
        List<AppBean> tempMainApps = new ArrayList(schoolMainApps);
        List<AppBean> tempAllApps = new ArrayList(schoolApps);

        //头部我的应用
        headerBeans.add(createHeaderBean(1, app.getResources().getString(R.string.app_self), ""));

        List<AppBean> newMainDatas;
        if (ListUtils.isEmpty(tempMainApps)) {
            newMainDatas = new ArrayList<>();
        } else {
            if (tempMainApps.size() > 7) {
                newMainDatas = new ArrayList<>(tempMainApps.subList(0, 7));
            } else {
                newMainDatas = new ArrayList<>(tempMainApps);
            }
        }


        //首页应用以JSON形式存放在app_name中
        AppBean mainPageBean = new AppBean();
        mainPageBean.setItemType(2);
        mainPageBean.setApp_name(WhistleUtils.gson.toJson(newMainDatas));
        headerBeans.add(mainPageBean);

        appBeans.addAll(headerBeans);
        appBeans.addAll(buildRecentSection());
        // The empty description makes buildMoreAppList use schoolCategoryMap and leaves the
        // more-apps header without a subtitle.
        appBeans.addAll(buildMoreAppList(""));
        return appBeans;
    }

    /**
     * Personal list for the manage screen. The non-empty description selects categoryAppsMap, and
     * buildMyAppList also trims mainApps.
     */
    public static List<AppBean> buildFullAppList() {
        List<AppBean> beans = new ArrayList<>();
        beans.addAll(buildMyAppList());

        beans.addAll(buildMoreAppList(app.getResources().getString(R.string.app_manage_more_app_des)));
        return beans;
    }

    /**
     * 保存个人用户获取的应用数据
     */
    public static void initMyAppData(GetAllAppResultBean result) {

        // Category names are created once and kept across calls, while the three personal
        // collections are replaced each time.
        if (categoryNames == null) {
            categoryNames = new LinkedHashMap<String, String>();
        }
        allApps = new ArrayList<AppBean>();
        mainApps = new ArrayList<AppBean>();
        categoryAppsMap = new LinkedHashMap<>();
        //首页数据
        GetAllSchoolAppResultBean collectionBean = result.getCollection_list().getCollection();
        mainApps.addAll(collectionBean.getMain_data());
        allApps.addAll(collectionBean.getList_data());

        List<CategoryAppBean> categoryAppDataBeen = result.getCategory_list();
        categoryAppsMap.putAll(buildCategoryMap(categoryAppDataBeen));
        // A main app is taken out of its category, so it is not listed again in the more-apps
        // section.
        removeFromCategories(categoryAppsMap, mainApps);

    }

    /**
     * 添加到首页，值为单个bean
     */
    public static List<AppBean> addToMainPage(AppBean bean) {
        // With 11 main apps already, nothing changes and the app stays in its category.
        if (mainApps.size() >= 11) {
            return buildFullAppList();
        }
        // 加入到首页
        String category = bean.getCategory();
        // List.remove relies on AppBean's equals. If no list exists for the category, the app is
        // only added to the main and all lists.
        List<AppBean> moreList = categoryAppsMap.get(category);
        if (moreList != null) {
            moreList.remove(bean);
        }
        bean.setIscollection(true);
        bean.setIsMainPageApp(false);
        mainApps.add(bean);
        allApps.add(bean);
        return buildFullAppList();
    }

    public static List<AppBean> getMainPageApps() {
        return mainApps;
    }

    /**
     * 移除首页，值为单个bean
     */
    public static List<AppBean> removeFromMainPage(AppBean bean) {
        mainApps.remove(bean);
        allApps.remove(bean);
        List<AppBean> beans;
        // Test apps are not returned to any category, so they leave the list entirely. Other apps
        // go to the end of their category list if that list exists.
        if (bean.isTestApp()) {
            beans = buildFullAppList();
        } else {
            String category = bean.getCategory();
            List<AppBean> moreList = categoryAppsMap.get(category);
            bean.setIscollection(false);
            bean.setIsMainPageApp(false);
            if (moreList != null) {
                moreList.add(bean);
            }
            beans = buildFullAppList();
        }
        return beans;
    }

    /**
     * 按分类构建“更多应用”列表，desc为该分组头部的描述
     */
    private static List<AppBean> buildMoreAppList(String desc) {
        List<AppBean> beans = new ArrayList<>();
        Map<String, List<AppBean>> dataBeens;
        if (TextUtils.isEmpty(desc)) {//首页
            dataBeens = new LinkedHashMap<>(schoolCategoryMap);
        } else {
            dataBeens = new LinkedHashMap<>(categoryAppsMap);
        }
        boolean hasData = false;
        Set<Map.Entry<String, List<AppBean>>> entries = dataBeens.entrySet();
        // The section is built only if some category has apps. Otherwise an empty list is
        // returned, with no divider or header.
        for (Map.Entry<String, List<AppBean>> entry : entries) {
            List<AppBean> dataBeen = entry.getValue();
            if (!ListUtils.isEmpty(dataBeen)) {
                hasData = true;
                break;
            }
        }

        if (hasData) {
            beans.add(createDividerBean(2));
            beans.add(createHeaderBean(1, app.getResources().getString(R.string.more_app), desc));


            for (Map.Entry<String, List<AppBean>> entry : entries) {
                List<AppBean> dataBeen = entry.getValue();
                if (ListUtils.isEmpty(dataBeen)) {
                    continue;
                }
                AppBean headerBean = createHeaderBean(6, categoryNames.get(entry.getKey()), "");
                beans.add(headerBean);
                beans.addAll(dataBeen);
                beans.add(createDividerBean(1));
            }

            //去掉末尾多余的分隔项
            int size = beans.size() - 1;
            // createDividerBean stores its number as app_name, which is parsed back here. Example:
            // categories A (2 apps) and B (1 app) give divider 2, header, A header, 2 apps,
            // divider 1, B header, 1 app, divider 1. The last divider 1 is then removed.
            AppBean appBean = beans.get(size);

            if (appBean.getItemType() == 3) {
                if (1 == Integer.valueOf(appBean.getApp_name())) {
                    beans.remove(size);
                }
            }
        }

        return beans;
    }

    /**
     * Called after a drag with the adapter's sections. mainApps becomes the new main list, and
     * allApps becomes the main list followed by the more list, which is the order getAllAppsJson
     * sends.
     */
    public static void resetAppLists(List<AppBean> newMainList, List<AppBean> newAllList) {
        mainApps.clear();
        mainApps.addAll(newMainList);
        allApps.clear();
        allApps.addAll(newMainList);
        allApps.addAll(newAllList);
    }


    /**
     * Empty when no recent apps are stored. Otherwise it holds a divider numbered 2, a header and
     * the stored apps, and every one of these items is flagged as recently used, including the
     * divider and header.
     */
    private static List<AppBean> buildRecentSection() {
        List<AppBean> beans = new ArrayList<>();
        List<AppBean> recentApps = getRecentApps();
        if (!ListUtils.isEmpty(recentApps)) {
            beans.add(createDividerBean(2));
            beans.add(createHeaderBean(1, app.getResources().getString(R.string.recently_used), ""));
            beans.addAll(recentApps);
        }

        for (AppBean appBean : beans) {
            appBean.setRecentUsed(true);
        }

        return beans;
    }

    /**
     * Parses the JSON list stored under the recent-apps key. A null parse result becomes an empty
     * list, so callers can add to it.
     */
    public static List<AppBean> getRecentApps() {
        String localJson = PrefsUtils.getString("key_recent_use_service_list", "");
        Type type = new TypeToken<List<AppBean>>() {}.getType();
        List<AppBean> beans = WhistleUtils.gson.fromJson(localJson, type);
        if (beans == null) {
            beans = new ArrayList<>();
        }
        return beans;
    }

    /**
     * Categories without app_category are skipped. Each app list from the response is stored as
     * the same object and every app in it is marked not collected. A repeated category type
     * replaces the earlier list but keeps its first position in the LinkedHashMap.
     */
    private static Map<String, List<AppBean>> buildCategoryMap(List<CategoryAppBean> categoryAppDataBeen) {
        Map<String, List<AppBean>> categoryAppMap = new LinkedHashMap<String, List<AppBean>>();
        for (CategoryAppBean categoryApp : categoryAppDataBeen) {
            CategoryBean category = categoryApp.getApp_category();
            if (category != null) {
                String name = category.getCategory_name();
                String type = category.getCategory_type();
                categoryNames.put(type, name);

                List<AppBean> appDataBeen = categoryApp.getApp_list();
                for (AppBean appBean : appDataBeen) {
                    appBean.setIscollection(false);
                }
                categoryAppMap.put(type, appDataBeen);
            }
        }
        return categoryAppMap;
    }


    /**
     * Resets the school state and the shared category names. Main apps come from main_data and are
     * then removed from their categories, as in initMyAppData.
     */
    public static void initSchoolData(GetAllAppResultBean result) {
        categoryNames = new LinkedHashMap<String, String>();

        mainCategoryMap = new LinkedHashMap<>();
        schoolCategoryMap = new LinkedHashMap<>();
        schoolApps = new ArrayList<AppBean>();
        schoolMainApps = new ArrayList<AppBean>();
        //首页数据
        GetAllSchoolAppResultBean collectionBean = result.getCollection_list().getCollection();
        schoolMainApps.addAll(collectionBean.getMain_data());

        List<CategoryAppBean> categoryAppDataBeen = result.getCategory_list();
        schoolCategoryMap.putAll(buildCategoryMap(categoryAppDataBeen));
        removeFromCategories(schoolCategoryMap, schoolMainApps);
    }

    /**
     * Matches by app_id and removes only the first match in the main app's own category. Apps
     * whose category is missing or has no match leave the map unchanged.
     */
    private static void removeFromCategories(Map<String, List<AppBean>> categories, List<AppBean> mainApps) {
        for (AppBean mainApp : mainApps) {
            String category = mainApp.getCategory();
            List<AppBean> childApps = categories.get(category);
            AppBean temp = null;
            if (childApps != null) {
                for (AppBean childApp : childApps) {
                    if (childApp.getApp_id().equals(mainApp.getApp_id())) {
                        temp = childApp;
                        break;
                    }
                }
            }
            if (temp != null) {
                childApps.remove(temp);
                categories.put(category, childApps);
            }
        }
    }

    /**
     * Divider items are type 3 with the number as app_name. 2 opens the more-apps and recent
     * sections, and 1 separates categories.
     */
    private static AppBean createDividerBean(int itemPlaceholder) {
        AppBean temp = new AppBean();
        temp.setItemType(3);
        temp.setApp_name(String.valueOf(itemPlaceholder));
        temp.setDescribe("");
        return temp;
    }

    /**
     * Puts the title in app_name and the subtitle in describe. This class uses it for section
     * headers (1) and category headers (6).
     */
    private static AppBean createHeaderBean(int type, String des1, String des2) {
        AppBean temp = new AppBean();
        temp.setItemType(type);
        temp.setApp_name(des1);
        temp.setDescribe(des2);
        return temp;
    }

    /**
     * Removes the stored entry with this app_id (the last one if it appears more than once) and
     * writes back at most the first 8 entries.
     */
    public static void removeRecentAppById(String appId) {
        String localJson = PrefsUtils.getString("key_recent_use_service_list", "");
        Type type = new TypeToken<List<AppBean>>() {}.getType();
        List<AppBean> beans = WhistleUtils.gson.fromJson(localJson, type);
        if (beans == null) {
            beans = new ArrayList<>();
        }
        AppBean temp = null;
        for (AppBean eachApp : beans) {
            if (eachApp.getApp_id().equals(appId)) {
                temp = eachApp;
            }
        }
        if (temp != null) {
            beans.remove(temp);
        }

        PrefsUtils.put("key_recent_use_service_list", beans.size() > 8 ? beans.subList(0, 8) : beans);
    }

    /** An opened app goes to the front of the recent apps; at most 8 are kept. */
    public static void addRecentApp(AppBean bean) {
        // Removing first keeps the app from appearing twice: recent [A, B, C] becomes [B, A, C]
        // when B is opened.
        removeRecentAppById(bean.getApp_id());
        List<AppBean> beans = getRecentApps();
        beans.add(0, bean);
        PrefsUtils.put("key_recent_use_service_list", beans.size() > 8 ? beans.subList(0, 8) : beans);
    }

    /**
     * 保存最近使用的应用列表
     */
    public static void saveRecentApps(List<String> appIds) {
        // An empty id list clears the stored recent apps.
        if (ListUtils.isEmpty(appIds)) {
            PrefsUtils.remove("key_recent_use_service_list");
        } else {
            // Rebuilds the recent apps in the order of appIds, keeping only ids already stored:
            // stored [A, B, C] with ids [C, X, A] gives [C, A]. If nothing matches, the stored
            // list is left as it was.
            List<AppBean> recentApps = new ArrayList<>();
            for (String appId : appIds) {
                AppBean tempApp = findAppById(appId, getRecentApps());
                if (tempApp != null) {
                    recentApps.add(tempApp);
                }
            }

            if (!ListUtils.isEmpty(recentApps)) {
                PrefsUtils.put("key_recent_use_service_list", recentApps);
            }
        }
    }

    private static AppBean findAppById(String appId, List<AppBean> oldRecentApps) {
        for (AppBean oldRecentApp : oldRecentApps) {
            if (oldRecentApp.getApp_id().equals(appId)) {
                return oldRecentApp;
            }
        }
        return null;
    }

    public static String getMainPageJson() {
        return toSortJson(mainApps);
    }

    public static String getAllAppsJson() {
        return toSortJson(allApps);
    }

    /**
     * Gives each app a descending string sort value: for [a, b, c] the values are "3", "2", "1",
     * so the first app ranks highest. Gson writes each SortBean's app_id and sort fields by name.
     */
    private static String toSortJson(List<AppBean> apps) {
        List<SortBean> sortBeans = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {
            SortBean sortBean = new SortBean();
            AppBean appBean = apps.get(i);
            sortBean.setSort("" + (apps.size() - i));
            sortBean.setApp_id(appBean.getApp_id());
            sortBeans.add(sortBean);
        }
        return WhistleUtils.gson.toJson(sortBeans);
    }

    static class SortBean implements Serializable {

        private String app_id;
        private String sort;

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }
    }

}
