// Stand-in for the loading dialog library's constants (cc.cloudist.acplibrary): the spin direction
// the app passes to ACProgressFlower.Builder.direction.
package cc.cloudist.acplibrary;

public final class ACProgressConstant {

    public static final int DIRECT_CLOCKWISE = 100;
}
