/*
 * Fixed set of configuration options, each with a numeric code and active and legacy flags.
 */
package app.options;

public class ConfigOption {
    public final static ConfigOption defaultOption = new ConfigOption(0, true,  false);
    @Deprecated
    public final static ConfigOption deprecatedOption = new ConfigOption(1, true,  true);
    public final static ConfigOption disabledOption = new ConfigOption(2, false,  false);
    public final static ConfigOption enabledOption = new ConfigOption(3, true,  false);
    /**
     * Same flags as enabledOption; only the code tells them apart.
     */
    public final static ConfigOption alternateOption = new ConfigOption(4, true, false);

    /**
     * Array index equals each option's code, so options[code] returns the matching option for
     * codes 0 to 4.
     */
    public final static ConfigOption options[] = new ConfigOption[] {
            defaultOption, deprecatedOption, disabledOption, enabledOption, alternateOption
    };

    public final int code;
    public final boolean active;
    public final boolean legacy;

    protected ConfigOption(int code,
                     boolean active,
                     boolean legacy) {
        this.code = code;
        this.active = active;
        this.legacy = legacy;
    }
}
