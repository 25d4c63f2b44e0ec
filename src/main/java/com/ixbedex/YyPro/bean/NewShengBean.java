/*
 * Holds the data list of a city answer; each DataBean carries an id and a name.
 */
package com.ixbedex.YyPro.bean;

import java.util.List;

/** The r=app/getcityid answer: the cities of a province. */
public class NewShengBean {
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The same {id, name} shape that ListDialog reads from a data array.
     */
    public static class DataBean {
        public String id;
        public String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
