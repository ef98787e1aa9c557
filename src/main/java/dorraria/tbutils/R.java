package dorraria.tbutils;

/**
 * 自定义工具统一资源引入类
 */
public final class R {
    /**
     * 字符串资源
     */
    public static final class string {
        public static final int app_name = 0x7f0f00af;

    }

}
