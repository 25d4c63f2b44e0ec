/*
 * Two levels: each DataBean is a province with a title and a tree of TreeBean cities, and a
 * TreeBean carries only its title. Lists stay null when the answer omits them.
 */
package com.ixbedex.YyPro.bean;

import java.util.List;

/** The r=app/getprovcity answer: provinces, each with its tree of cities. */
public class NewsCityBean {
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public String title;
        public List<TreeBean> tree;

        public String getTitle() {
            return title;
        }

        public List<TreeBean> getTree() {
            return tree;
        }
    }

    public static class TreeBean {
        public String title;

        public String getTitle() {
            return title;
        }
    }
}
