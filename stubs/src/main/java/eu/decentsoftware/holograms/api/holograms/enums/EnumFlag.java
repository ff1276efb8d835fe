// Stand-in for the DecentHolograms API's EnumFlag.
package eu.decentsoftware.holograms.api.holograms.enums;

public enum EnumFlag{
    DISABLE_UPDATING,
    DISABLE_PLACEHOLDERS,
    DISABLE_ANIMATIONS
}
