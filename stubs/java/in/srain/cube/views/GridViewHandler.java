// Stand-in for the GridView handler of com.shizhefei:MVCHelper: passed to
// MVCHelper.setAdapter(adapter, handler) to say the content is a GridView without a footer.
package in.srain.cube.views;

public class GridViewHandler {
}
