/*
 * Holds one question-bank section as three strings (id, title and the mockexam_id it belongs to),
 * with plain getters and setters and no checks.
 */
package com.pellelix.ydjs.data;

import com.pellelix.ydjs.base.BaseData;

public class LibSectionData extends BaseData {
    private String id;
    private String title;
    private String mockexam_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMockexam_id() {
        return mockexam_id;
    }

    public void setMockexam_id(String mockexam_id) {
        this.mockexam_id = mockexam_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
