/*
 * Model of the bundled language file, a list of name and tag pairs. Utils.getSupportLanguage keeps
 * only the server languages whose tag appears here.
 */
package com.fenrorex.callcenterui.entity;

import java.util.List;

/** The bundled assets/languages.json: the languages the app supports. */
public class LanguageModel {
    private List<LanguageBean> language;

    public List<LanguageBean> getLanguage() {
        return language;
    }

    public void setLanguage(List<LanguageBean> language) {
        this.language = language;
    }

    public static class LanguageBean {
        private String name;
        /**
         * Compared with Languages.getTag by exact string equality.
         */
        private String tag;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
