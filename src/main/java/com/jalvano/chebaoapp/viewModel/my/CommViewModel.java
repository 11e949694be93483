/*
 * Collects a store review form: up to four picture paths kept in four slots filled in order, four
 * ratings, the review text and display fields. addPicture and removePicture keep the filled slots
 * packed at the front, isFull reports whether all four are in use, and isSubmitValid checks the
 * form before it is sent.
 */
package com.jalvano.chebaoapp.viewModel.my;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

public class CommViewModel {
    public String firstPic = "";
    public String secondPic = "";
    public String thirstPic = "";
    public String fourthPic = "";
    public int quality;
    public int efficiency;
    public int attitude;
    public int overAll;
    public String content;
    public String goodsImage;
    public String storeName;

    /**
     * Puts picture into the first empty slot, where null or "" counts as empty; when all four are
     * filled the picture is dropped. Example: slots A, B, "", "" become A, B, picture, "".
     */
    public void addPicture(String picture) {
        if (firstPic != null && firstPic.length() > 0) {
            if (secondPic != null && secondPic.length() > 0) {
                if (thirstPic != null && thirstPic.length() > 0) {
                    if (fourthPic == null || fourthPic.length() <= 0) {
                        fourthPic = picture;
                    }
                } else {
                    thirstPic = picture;
                }
            } else {
                secondPic = picture;
            }
        } else {
            firstPic = picture;
        }
    }


    /**
     * Removes the picture and shifts the remaining ones forward, so slots A, B, C, "" become A, C,
     * "", "" after removing B.
     */
    public void removePicture(String picture) {
        ArrayList<String> tempList = new ArrayList<>();
        if (firstPic != null && !firstPic.equals("")) {
            tempList.add(firstPic);
        }
        if (secondPic != null && !secondPic.equals("")) {
            tempList.add(secondPic);
        }
        if (thirstPic != null && !thirstPic.equals("")) {
            tempList.add(thirstPic);
        }
        if (fourthPic != null && !fourthPic.equals("")) {
            tempList.add(fourthPic);
        }
        // Removes only the first equal path; if the same path sits in two slots, one copy stays.
        tempList.remove(picture);

        firstPic = "";
        secondPic = "";
        thirstPic = "";
        fourthPic = "";

        for (int i = 0; i < tempList.size(); i++) {
            String temp = tempList.get(i);
            if (i == 0) {
                firstPic = temp;
            }
            if (i == 1) {
                secondPic = temp;
            }
            if (i == 2) {
                thirstPic = temp;
            }
            if (i == 3) {
                fourthPic = temp;
            }
        }
    }

    /**
     * True only when all four slots hold a non-empty path.
     */
    public boolean isFull() {
        if (firstPic != null && !firstPic.equals("")
                && secondPic != null && !secondPic.equals("")
                && thirstPic != null && !thirstPic.equals("")
                && fourthPic != null && !fourthPic.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Checks overall rating, attitude, efficiency, quality and then content in that order; the
     * first failing check shows its Toast and returns false, and each rating must be above 0.
     */
    public boolean isSubmitValid(Context context) {

        if (overAll <= 0) {
            Toast.makeText(context, "请选择满意度", Toast.LENGTH_LONG).show();
            return false;
        }

        if (attitude <= 0) {
            Toast.makeText(context, "请选择门店服务态度", Toast.LENGTH_LONG).show();
            return false;
        }

        if (efficiency <= 0) {
            Toast.makeText(context, "请选择门店服务效率", Toast.LENGTH_LONG).show();
            return false;
        }

        if (quality <= 0) {
            Toast.makeText(context, "请选择门店服务质量", Toast.LENGTH_LONG).show();
            return false;
        }

        if (content == null || content.equals("")) {
            Toast.makeText(context, "请填写评论内容", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

}
