package app.util2;

public class TwoDigitFormatter {
    /**
     * 格式化两位数（0-99），如果单位数则以0开始，比如1格式化成01
     */
    public static String formatTwoDigits(int value) {
        // Joins the tens digit and the units digit, so 7 gives "0"+"7" = "07" and 42 gives "42".
        return "" + value / 10 + value % 10;
    }
}
