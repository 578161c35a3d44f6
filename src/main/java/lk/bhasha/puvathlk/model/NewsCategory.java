/*
 * The Gson target for the bundled category JSON. The outer object holds the list under the key
 * "Categories", matched by the field's exact name. Each entry carries three language names, a
 * background colour, an order and a selected flag.
 */
package lk.bhasha.puvathlk.model;

import java.util.List;

/**
 * The category list shipped in res/raw: {"Categories": [...]}.
 */
public class NewsCategory {
    /**
     * The capitalised name is the JSON key Gson matches. Renaming the field leaves the list null
     * after parsing.
     */
    private List<Categories> Categories;

    public List<Categories> getCategories() {
        return Categories;
    }

    public class Categories {
        private int id;
        /**
         * These field names are the JSON keys, e.g. "nameEn", so they must match the file exactly.
         */
        private String nameEn;
        private String nameSi;
        private String nameTa;
        private String bgcolor;
        private int order;
        private boolean selected;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNameEn() {
            return nameEn;
        }

        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }

        public String getNameSi() {
            return nameSi;
        }

        public void setNameSi(String nameSi) {
            this.nameSi = nameSi;
        }

        public String getNameTa() {
            return nameTa;
        }

        public void setNameTa(String nameTa) {
            this.nameTa = nameTa;
        }

        public String getBgcolor() {
            return bgcolor;
        }

        public void setBgcolor(String bgcolor) {
            this.bgcolor = bgcolor;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
