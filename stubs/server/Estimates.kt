// Stand-in backend: the endpoints of estimates, projects, categories, regions, sections, works, prices, formulas and materials (outlay/*, project/*, category/*, region/*, section/*, work/*, workprice/*, formula/*, material/*, materialprice/*) and documents (document/*).
package standin

fun estimateRoutes(server: StandInServer) = with(server) {
}
