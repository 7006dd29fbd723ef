/*
 * LitePal table model for a card folder: extending LitePalSupport lets LitePal map these private
 * fields to table columns and save or query rows. It holds the folder name, creation and
 * modification times in milliseconds, and a width and height, and the accessors only read and
 * write those fields.
 */
package me.zhouzhuo810.cardphoto.table;

import org.litepal.crud.LitePalSupport;

public class CardDir extends LitePalSupport{
    /**
     * Read by FolderAdapter as the id handed to its long-press listener.
     */
    private int id;
    private String folderName;
    private long createTimeMills;
    private long modifyTimeMills;
    private int width;
    private int height;

    public long getCreateTimeMills() {
        return createTimeMills;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public long getModifyTimeMills() {
        return modifyTimeMills;
    }

    public int getWidth() {
        return width;
    }

    public void setCreateTimeMills(long createTimeMills) {
        this.createTimeMills = createTimeMills;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModifyTimeMills(long modifyTimeMills) {
        this.modifyTimeMills = modifyTimeMills;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
