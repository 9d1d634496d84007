/*
 * String keys naming UI actions, one per button or step, grouped by screen: launcher, camera,
 * template choice, capture preview, saving and sharing, photo replacement and the puzzle screen.
 * Several values differ from their constant names, so a search for a recorded string must use the
 * value, not the name.
 */
package com.vellefen.sugarpuzzle.utils;

public class TDKey {

    //Launcher
    public static final String LAUNCH_START_BUTTON = "luncher_start_button";
    /**
     * The launcher values are lowercase and differ from the constant names.
     */
    public static final String LAUNCH_SET_BUTTON = "luncher_setting_button";
    public static final String LAUNCH_BOTTOM_BUTTON = "luncher_bottom_button";


    public static final String CLICK_CAMERA_BUTTON = "CLICK_CAMERA_BUTTON";     //点击相机
    /**
     * The value drops the _BUTTON part of the constant name.
     */
    public static final String CLICK_PACK_UP_BUTTON = "CLICK_PACK_UP";     //点击收起


    public static final String CLICK_CANCEL_CAMERA = "CLICK_CANCEL_CAMERA";     //点击取消相机
    public static final String CLICK_CLASSIC_EDIT_BUTTON = "CLICK_CLASSIC_EDIT_BUTTON";    //选择图片后,点击经典编辑
    public static final String CLICK_MAGAZINE_TEMPLATE = "CLICK_MAGAZINE_TEMPLATE";      //拼图选框点击了杂志风
    public static final String CLICK_CLASSIC_TEMPLATE = "CLICK_CLASSIC_TEMPLATE";        //拼图选框点击了经典风
    public static final String CLICK_MORE_TEMPLATE = "CLICK_MORE_TEMPLATE";        //拼图选框点击了更多

    public static final String CLICK_CAMERA_CAPTURE_BUTTON = "CLICK_CAMERA_CAPTURE_BUTTON";        //拍照界面的拍照键
    public static final String SAVE_EDIT_EFFECT = "SAVE_EDIT_EFFECT";        //保存编辑效果
    public static final String CLICK_PREVIEW_CAPTURE_IMAGE = "CLICK_PREVIEW_CAPTURE_IMAGE";   //拍照界面的预览图片
    public static final String FINISH_CAPTURE_IMAGE = "FINISH_CAPTURE_IMAGE";   //拍照结束后的确认按钮
    public static final String CLICK_DELETE_PREVIRE_IMAGE = "CLICK_DELETE_PREVIRE_IMAGE";      //拍照界面的预览图片的删除按钮
    public static final String CLICK_FLIP_BUTTON = "CLICK_FLIP_BUTTON";   //预览图片上的翻转按钮
    public static final String CLICK_FAST_ROTATION = "CLICK_FAST_ROTATION";   //预览图片上的向右旋转九十度按钮
    public static final String SAVE_EDIT_IMAGE_BUTTON = "SAVE_EDIT_IMAGE_BUTTON";   //预览图片上的剪切（保存）按钮

    //entry_view -> Classic Edit
    public static final String EDIT_EFFECT_BUTTOM = "EDIT_EFFECT_BUTTOM";      //按个保存编辑好了，编辑结果按钮


    public static final String SAVE_TO_ALBUM = "SAVE_TO_ALBUM";                 //保存到相册
    /**
     * The four share keys below drop the SHARE_ part of their names in their values.
     */
    public static final String CLICK_SHARE_FACEBOOK_BUTTON = "CLICK_FACEBOOK_BUTTON";   //分享Facebook
    public static final String CLICK_SHARE_WEIBO_BUTTON = "CLICK_WEIBO_BUTTON";     //分享微博
    public static final String CLICK_SHARE_WEIXIN_CIRCLE = "CLICK_WEIXIN_CIRCLE";    //分享微信朋友圈
    public static final String CLICK_SHARE_WEIXIN_FRIEND = "CLICK_WEIXIN_FRIEND";    //分享微信好友
    public static final String CLICK_SHARE_MORE = "CLICK_SHARE_MORE";   //分享更多点击

    //取消原拼图界面，弹出相机，再取消至此。 点击此按钮回退界面到 拼图界面
    public static final String BACK_FROM_PUZZLE_PAGE = "BACK_FROM_PUZZLE_PAGE";


    //更换图片操作
    public static final String CLICK_SELECTED_BUTTON = "CLICK_SELECTED_BUTTON";    //导航条出现后，点击改变拼图框
    public static final String SELECT_PHOTOALBUM_BUTTON = "SELECT_PHOTOALBUM_BUTTON";    //相册选择按钮
    public static final String SELECT_PHPTOALBUM_LIST_ITEM = "SELECT_PHPTOALBUM_LIST_ITEM";    //相册列表item
    public static final String FINISH_SELECTED_BUTTON = "FINISH_SELECTED_BUTTON";    //相册选择完毕按钮

    public static final String CLICK_CLEAR_BUTTON = "CLICK_CLEAR_BUTTON";    //到达拼图界面后，点击清除按钮
    /**
     * The inline comments pair LEFT with the > button and RIGHT with the < button, as written.
     */
    public static final String SWITCH_LEFT_BUTTON_CHANGE_TEMP = "SWITCH_LEFT_BUTTON_CHANGE_TEMP";    //到达拼图界面后，点击>按钮
    public static final String SWITCH_RIGHT_BUTTON_CHANGE_TEMP = "SWITCH_RIGHT_BUTTON_CHANGE_TEMP";    //到达拼图界面后，点击<按钮

    public static final String DELETE_SELECTED_IMAGE = "DELETE_SELECTED_IMAGE";    //图片编辑界面点击删除

    //////////保存操作
    public static final String CLICK_SAVE_CLASSIC_EDIT_EFFECT = "CLICK_SAVE_CLASSIC_EDIT_EFFECT";    //经典编辑保存效果

}
