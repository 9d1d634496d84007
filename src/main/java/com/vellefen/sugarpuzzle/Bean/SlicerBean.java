/*
 * Describes a layout as a binary tree of cuts: each node splits a rectangle at a fractional
 * position across its width or its height, leaving a main piece and a remaining piece, and a child
 * node may cut either piece again. getPicInfos walks this tree from a starting rectangle and a gap
 * size and appends each uncut piece to one shared list, main piece before remaining piece, so the
 * list follows a depth-first order.
 */
package com.vellefen.sugarpuzzle.Bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SlicerBean implements Serializable {

    public float fractionalPosition;
    public int direction;

    /**
     * Starts empty but is replaced by the list passed to getPicInfos, so after a call every
     * visited node holds the same shared list.
     */
    public ArrayList<PicInfo> mPicInfos = new ArrayList<PicInfo>() ;

    public SlicerBean mainSliceSlicer;
    public SlicerBean remainingSliceSlicer;
    public PicInfo picInfo;

    public ArrayList<PicInfo> getmPicInfos() {
        return mPicInfos;
    }

    public PicInfo getPicInfo() {
        return picInfo;
    }

    public void setPicInfo(PicInfo picInfo) {
        this.picInfo = picInfo;
    }

    public SlicerBean getMainSliceSlicer() {
        return mainSliceSlicer;
    }

    public void setMainSliceSlicer(SlicerBean mainSliceSlicer) {
        this.mainSliceSlicer = mainSliceSlicer;
    }

    public SlicerBean getRemainingSliceSlicer() {
        return remainingSliceSlicer;
    }

    public void setRemainingSliceSlicer(SlicerBean remainingSliceSlicer) {
        this.remainingSliceSlicer = remainingSliceSlicer;
    }

    public float getFractionalPosition() {
        return fractionalPosition;
    }

    public void setFractionalPosition(float fractionalPosition) {
        this.fractionalPosition = fractionalPosition;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Direction and children come from mSlicerBean, while the split fraction is read from this
     * object; each recursive call passes the child as both receiver and argument, so the two agree
     * below the root. A null picInfo or mSlicerBean throws NullPointerException.
     */
    public ArrayList<PicInfo> getPicInfos(SlicerBean mSlicerBean , PicInfo picInfo , ArrayList<PicInfo> mPicInfos , int space){
        this.mPicInfos = mPicInfos;
        SlicerBean mainSliceSlicer = mSlicerBean.getMainSliceSlicer();
        SlicerBean remainingSliceSlicer = mSlicerBean.getRemainingSliceSlicer();
        PicInfo mainPicInfo;
        PicInfo remaingPicInfo;
        if (mSlicerBean.getDirection() == 0){
                // Direction 0 splits the width and any other value splits the height. With x 0,
                // width 100, fraction 0.5 and space 10, the main piece is (int)(50 - 5) = 45 wide,
                // and the remaining piece starts at (int)(50 + 10 - 5) = 55 and is 100 - 45 - 10 =
                // 45 wide, leaving a gap of 10.
                mainPicInfo = new PicInfo(picInfo.getPic_x(), picInfo.getPic_y(),  (int)(picInfo.getPic_width() * fractionalPosition - space * (1 - fractionalPosition)), picInfo.getPic_height());
                if (mainSliceSlicer == null) {
                    mPicInfos.add(mainPicInfo);
                }else{
                    mainSliceSlicer.getPicInfos(mainSliceSlicer , mainPicInfo ,mPicInfos , space);
                }
                // The remaining size is the total minus the main size minus space, so whatever
                // truncation takes off the main size goes to this piece.
                remaingPicInfo = new PicInfo((int)(picInfo.getPic_width() * fractionalPosition + space - space * (1 - fractionalPosition) + picInfo.getPic_x()), picInfo.getPic_y(), picInfo.getPic_width() - mainPicInfo.getPic_width() - space, picInfo.getPic_height());
                if (remainingSliceSlicer == null){
                    mPicInfos.add(remaingPicInfo);
                }else{
                    remainingSliceSlicer.getPicInfos(remainingSliceSlicer , remaingPicInfo, mPicInfos , space);
                }
        }else{
                mainPicInfo = new PicInfo(picInfo.getPic_x(), picInfo.getPic_y(), picInfo.getPic_width() , (int)(picInfo.getPic_height() * fractionalPosition - space * (1 - fractionalPosition)));
                if (mainSliceSlicer == null) {
                    mPicInfos.add(mainPicInfo);
                }else{
                    mainSliceSlicer.getPicInfos(mainSliceSlicer , mainPicInfo ,mPicInfos , space);
                }
                remaingPicInfo = new PicInfo(picInfo.getPic_x(), (int)(picInfo.getPic_height() * fractionalPosition + space - space * (1 - fractionalPosition) + picInfo.getPic_y()), picInfo.getPic_width(), picInfo.getPic_height() - mainPicInfo.getPic_height() - space);
                if (remainingSliceSlicer == null){
                    mPicInfos.add(remaingPicInfo);
                }else{
                    remainingSliceSlicer.getPicInfos(remainingSliceSlicer , remaingPicInfo, mPicInfos , space);
                }

        }

        return mPicInfos;

    }

    @Override
    public String toString() {
        return "SlicerBean{" +
                "fractionalPosition=" + fractionalPosition +
                ", direction=" + direction +
                ", mainSliceSlicer=" + mainSliceSlicer +
                ", remainingSliceSlicer=" + remainingSliceSlicer +
                '}';
    }
}
