/*
 * Holds a named group of pet names, kept as ListBean entries, plus four int fields that stay 0
 * until set. Every member is a plain getter or setter with no checks. Nothing keeps startIndex,
 * endIndex, page and clickType in step with list, so the code that updates the list must update
 * them too.
 */
package module.bean;

import java.util.List;

/**
 * A group of pet names. startIndex, endIndex, page and clickType are not sent by the server: the
 * list screens keep the group's paging state in them.
 */
public class BreedPetNameBean {

    private String name;
    /**
     * Null until set; the getter does not substitute an empty list.
     */
    private List<ListBean> list;
    private int startIndex;
    private int endIndex;
    private int page;
    private int clickType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    /**
     * One pet name of the group, with its id.
     */
    public static class ListBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
