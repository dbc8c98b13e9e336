/*
 * Maps the JSON body of the user-menu call onto Java objects through Gson's @SerializedName keys.
 * The root "Response" object becomes a UserMenu, whose "MenuListss" array becomes ClientMenu
 * entries. Each entry in turn carries its own "ChildMenuListss" and "DashboardListss" arrays. The
 * classes hold data only, and callers walk from getUserMenu() down through getClientMenus() to
 * each menu's children and dashboards.
 */
package com.example.expert.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ClientUserMenuResponse
{
    public UserMenu getUserMenu() {
        return userMenu;
    }

    public void setUserMenu(UserMenu userMenu) {
        this.userMenu = userMenu;
    }

    /**
     * Has no initialiser, so it stays null when the body has no "Response" key; getUserMenu() can
     * then return null, and it must be checked before the menu list is read.
     */
    @SerializedName("Response")
    UserMenu userMenu;
    public  static class UserMenu {



        /**
         * Starts as an empty list, so a body without "MenuListss" yields zero menus rather than
         * null; the setter can still replace it with null.
         */
        @SerializedName("MenuListss")
        List<ClientMenu> clientMenus = new ArrayList<>();

        public List<ClientMenu> getClientMenus() {
            return clientMenus;
        }

        public void setClientMenus(List<ClientMenu> clientMenus) {
            this.clientMenus = clientMenus;
        }

        /**
         * One menu row. When their keys are missing, the int ids fall back to 0 and the Boolean
         * flags to null, so unboxing a flag straight into a boolean can throw a
         * NullPointerException.
         */
        public static class ClientMenu {

            @SerializedName("ClientCompanyId")
            int clientCompanyId;
            @SerializedName("ClientUserCompanyId")
            int clientUserCompanyId;
            @SerializedName("ClientUserMenuId")
            int clientUserMenuId;
            @SerializedName("MenuName")
            String menuName;
            @SerializedName("Query")
            String query;
            /**
             * Kept as text, so comparing two values as strings puts "10" before "9".
             */
            @SerializedName("SrNo")
            String srNo;
            @SerializedName("HasChildData")
            Boolean hasChildData;
            @SerializedName("IsDashboard")
            Boolean isDashboard;
            @SerializedName("HasChildMenu")
            Boolean hasChildMenu;
            /**
             * Uses the same JSON key "HasGraph" as ChildMenu's own field; each class reads it from
             * its own level of the object tree.
             */
            @SerializedName("HasGraph")
            Boolean hasGraph;

            public int getClientCompanyId() {
                return clientCompanyId;
            }

            public void setClientCompanyId(int clientCompanyId) {
                this.clientCompanyId = clientCompanyId;
            }

            public int getClientUserCompanyId() {
                return clientUserCompanyId;
            }

            public void setClientUserCompanyId(int clientUserCompanyId) {
                this.clientUserCompanyId = clientUserCompanyId;
            }

            public int getClientUserMenuId() {
                return clientUserMenuId;
            }

            public void setClientUserMenuId(int clientUserMenuId) {
                this.clientUserMenuId = clientUserMenuId;
            }

            public String getMenuName() {
                return menuName;
            }

            public void setMenuName(String menuName) {
                this.menuName = menuName;
            }

            public String getQuery() {
                return query;
            }

            public void setQuery(String query) {
                this.query = query;
            }

            public String getSrNo() {
                return srNo;
            }

            public void setSrNo(String srNo) {
                this.srNo = srNo;
            }

            /**
             * Has no initialiser, unlike DashboardListss, so a menu sent without "ChildMenuListss"
             * returns null here rather than an empty list.
             */
            @SerializedName("ChildMenuListss")
            List<ChildMenu> childMenuListss;
            /**
             * Defaults to an empty list. The field name is capitalised and differs only in case
             * from the setter's parameter, which is why the setter can assign it without this.
             */
            @SerializedName("DashboardListss")
            List<DashBoard> DashboardListss = new ArrayList<>();
            /**
             * An inner (non-static) class, so each ChildMenu instance is tied to an enclosing
             * ClientMenu instance.
             */
            public class ChildMenu {

                @SerializedName("ClientUserChildMenuId")
                int clientChildMenuId;
                @SerializedName("ChildMenuName")
                String childMenuName;
                @SerializedName("ChildQuery")
                String childQuery;
                @SerializedName("HasGraph")
                Boolean hasGraph;

                public int getClientChildMenuId() {
                    return clientChildMenuId;
                }

                public void setClientChildMenuId(int clientChildMenuId) {
                    this.clientChildMenuId = clientChildMenuId;
                }

                public String getChildMenuName() {
                    return childMenuName;
                }

                public void setChildMenuName(String childMenuName) {
                    this.childMenuName = childMenuName;
                }

                public String getChildQuery() {
                    return childQuery;
                }

                public void setChildQuery(String childQuery) {
                    this.childQuery = childQuery;
                }

            }

             /**
              * Package-private, so code outside com.example.expert.http.model can receive the list
              * from getDashboardListss() but cannot name its element type.
              */
             class DashBoard
            {
                @SerializedName("ClientDashboardId")
                int clientDashboardId;
                @SerializedName("DashboardName")
                String dashboardName;
                @SerializedName("DashboardQuery")
                String dashboardQuery;

                public int getClientDashboardId() {
                    return clientDashboardId;
                }

                public void setClientDashboardId(int clientDashboardId) {
                    this.clientDashboardId = clientDashboardId;
                }

                public String getDashboardName() {
                    return dashboardName;
                }

                public void setDashboardName(String dashboardName) {
                    this.dashboardName = dashboardName;
                }

                public String getDashboardQuery() {
                    return dashboardQuery;
                }

                public void setDashboardQuery(String dashboardQuery) {
                    this.dashboardQuery = dashboardQuery;
                }
            }


            public Boolean getHasChildData() {
                return hasChildData;
            }

            public void setHasChildData(Boolean hasChildData) {
                this.hasChildData = hasChildData;
            }

            public Boolean getIsDashboard() {
                return isDashboard;
            }

            public void setIsDashboard(Boolean isDashboard) {
                this.isDashboard = isDashboard;
            }

            public Boolean getHasChildMenu() {
                return hasChildMenu;
            }

            public void setHasChildMenu(Boolean hasChildMenu) {
                this.hasChildMenu = hasChildMenu;
            }

            public Boolean getHasGraph() {
                return hasGraph;
            }

            public void setHasGraph(Boolean hasGraph) {
                this.hasGraph = hasGraph;
            }

            public List<ChildMenu> getChildMenuListss() {
                return childMenuListss;
            }

            public void setChildMenuListss(List<ChildMenu> childMenuListss) {
                this.childMenuListss = childMenuListss;
            }

            public List<DashBoard> getDashboardListss() {
                return DashboardListss;
            }
            public void setDashboardListss(List<DashBoard> dashboardListss) {
                DashboardListss = dashboardListss;
            }
        }
    }
}
