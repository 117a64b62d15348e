/*
 * Assigns an int ID to each attribute name, all under the upper half 0x7f01; the class is only a
 * table of constants. The 84 values fill 0x0000 to 0x0053 once each. Names that share a prefix
 * tend to sit in adjacent runs, such as the ptr group at 0x0000 to 0x0012 and the layer group at
 * 0x004f to 0x0053. The alphabetical listing does not follow value order.
 */
package org.cocos2dx.lib;

public final class R$attr {
    /**
     * adapterViewBackground (0x0042) and ptrAdapterViewBackground (0x0010) are two separate IDs
     * despite the shared suffix, so one cannot stand in for the other.
     */
    public static final int adapterViewBackground=0x7f010042;//适配器视图背景
    public static final int allowSingleTap=0x7f010040;//单击事件开关
    public static final int animateOnClick=0x7f010041;//点击动画
    public static final int bottomOffset=0x7f01003e;//底部差距
    public static final int cellHeight=0x7f01004e;//单元格高度
    public static final int cellWidth=0x7f01004d;//单元格宽度
    public static final int checkableOn=0x7f010018;//是不是能够勾选
    public static final int content=0x7f01003d;//内容
    public static final int dialogIcon=0x7f010038;//对话框图标
    public static final int dialogMessage=0x7f010037;//对话框信息
    public static final int dialogTitle=0x7f010036;//对话框标题
    public static final int direction=0x7f01003b;//方向
    public static final int disableMessage=0x7f01001c;//禁用的时候显示的信息
    public static final int disableTitle=0x7f01001b;//禁用的时候显示的标题
    public static final int enableMessage=0x7f01001a;//启用的时候显示的信息
    /**
     * enableTitle, enableMessage, disableTitle and disableMessage take 0x0019 to 0x001c in that
     * order. tipOnEnable and tipOnDisable follow at 0x001d and 0x001e.
     */
    public static final int enableTitle=0x7f010019;//启用的时候显示的标题
    public static final int endAPI=0x7f010014;//结束API
    public static final int eventsInterceptionEnabled=0x7f010029;//事件拦截开关
    public static final int excludeAPIs=0x7f010015;//排除的API
    public static final int fadeDuration=0x7f010024;//渐隐的期限
    public static final int fadeEnabled=0x7f01002a;//渐隐的打开
    public static final int fadeOffset=0x7f010023;//渐隐的偏移量
    public static final int folder_draw_icon_margin=0x7f010048;//文件夹图标绘制外边距
    public static final int folder_draw_icon_padding=0x7f010049;//文件夹图标绘制内边距
    public static final int folder_icon_column_count=0x7f010047;//文件夹图标列数
    public static final int folder_icon_row_count=0x7f010046;//文件夹图标行数
    public static final int gestureColor=0x7f010021;//手势颜色
    /**
     * The gesture IDs run from gestureOverlayViewStyle at 0x001f to eventsInterceptionEnabled at
     * 0x0029. fadeOffset (0x0023) and fadeDuration (0x0024) sit inside that run and fadeEnabled
     * (0x002a) comes just after it, so the run does not hold only gesture names.
     */
    public static final int gestureOverlayViewStyle=0x7f01001f;//手势视图样式
    public static final int gestureStrokeAngleThreshold=0x7f010028;//手势描边角度范围
    public static final int gestureStrokeLengthThreshold=0x7f010026;//手势长度范围
    public static final int gestureStrokeSquarenessThreshold=0x7f010027;//手势描边方形的范围
    public static final int gestureStrokeType=0x7f010025;//手势描边类型
    public static final int gestureStrokeWidth=0x7f010020;//手势描边的宽度
    public static final int handle=0x7f01003c;
    public static final int headerBackground=0x7f010043;//页眉背景
    public static final int headerTextColor=0x7f010044;//页眉文字颜色
    public static final int icon=0x7f010030;//图标
    /**
     * id (0x002c), title (0x002d), name (0x002e) and icon (0x0030) have counterparts sid, sname,
     * stitle and sicon at 0x0031 to 0x0034, with surl at 0x0035. Each counterpart is its own ID
     * with no arithmetic link to the unprefixed one.
     */
    public static final int id=0x7f01002c;//ID
    public static final int layer_padding_left_landscape=0x7f010051;//横屏图层左内边距
    public static final int layer_padding_left_portrait=0x7f010052;//竖屏图层左内边距
    public static final int layer_padding_top_landscape=0x7f01004f;//横屏图层上内边距
    public static final int layer_padding_top_portrait=0x7f010050;//竖屏图层上内边距
    public static final int layer_small_columns=0x7f010053;//小图层列数
    public static final int mode=0x7f010045;//模式
    public static final int name=0x7f01002e;//名字
    public static final int negativeButtonText=0x7f01003a;//否定按钮文本
    /**
     * orientation (0x002b) and direction (0x003b) are distinct IDs sixteen apart.
     */
    public static final int orientation=0x7f01002b;//方向
    public static final int positiveButtonText=0x7f010039;//肯定按钮文本
    /**
     * ptrAdapterViewBackground is 0x0010, inside the ptr block of 0x0000 to 0x0012. Several ptr
     * IDs before it are out of alphabetical order; for example ptrRefreshableViewBackground holds
     * 0x0000.
     */
    public static final int ptrAdapterViewBackground=0x7f010010;//下拉刷新适配器视图背景
    public static final int ptrAnimationStyle=0x7f01000c;//刷新动画
    public static final int ptrDrawable=0x7f010006;//下拉刷新图片
    public static final int ptrDrawableBottom=0x7f010012;//底部刷新图片
    public static final int ptrDrawableEnd=0x7f010008;//结尾刷新图片
    public static final int ptrDrawableStart=0x7f010007;//开头刷新图片
    public static final int ptrDrawableTop=0x7f010011;//顶部刷新图片
    public static final int ptrHeaderBackground=0x7f010001;//刷新header背景
    public static final int ptrHeaderSubTextColor=0x7f010003;//下拉刷新子标题文本颜色
    public static final int ptrHeaderTextAppearance=0x7f01000a;//下拉刷新文本外观
    public static final int ptrHeaderTextColor=0x7f010002;//下拉刷新文本颜色
    public static final int ptrListViewExtrasEnabled=0x7f01000e;//列表视图附加项开关
    public static final int ptrMode=0x7f010004;//刷新模式
    public static final int ptrOverScroll=0x7f010009;//下拉刷新过度滚动
    public static final int ptrRefreshableViewBackground=0x7f010000;//可刷新视图背景
    public static final int ptrRotateDrawableWhilePulling=0x7f01000f;//下拉时旋转图片
    public static final int ptrScrollingWhileRefreshingEnabled=0x7f01000d;//刷新时允许滚动
    public static final int ptrShowIndicator=0x7f010005;//下拉刷新显示指示器
    public static final int ptrSubHeaderTextAppearance=0x7f01000b;//下拉刷新子标题文字外观
    public static final int qd_folder_cell_left=0x7f01004b;//文件夹单元格左边距
    public static final int qd_folder_cell_top=0x7f01004a;//文件夹单元格上边距
    public static final int qd_folder_title_height=0x7f01004c;//文件夹标题高度
    public static final int sicon=0x7f010034;//图标
    public static final int sid=0x7f010031;//ID
    /**
     * sinceAPI (0x0013), endAPI (0x0014) and excludeAPIs (0x0015) are followed by
     * supportDeviceTypes (0x0016) and supportOsArches (0x0017), a contiguous block of five.
     */
    public static final int sinceAPI=0x7f010013;//从哪个API
    public static final int sname=0x7f010032;//名字
    public static final int stitle=0x7f010033;//标题
    public static final int strokes=0x7f01002f;//笔画
    public static final int supportDeviceTypes=0x7f010016;//支持设备
    public static final int supportOsArches=0x7f010017;//支持的系统架构
    public static final int surl=0x7f010035;//链接
    public static final int tipOnDisable=0x7f01001e;//禁用提示
    public static final int tipOnEnable=0x7f01001d;//打开提示
    public static final int title=0x7f01002d;//标题
    public static final int topOffset=0x7f01003f;//顶部的偏移量
    /**
     * The table ends with 0x0022, not the highest value, because the listing is alphabetical and
     * not ordered by value.
     */
    public static final int uncertainGestureColor=0x7f010022;//不确定的手势颜色
}
