// Stand-in backend: the reference-data editors' endpoints (category/*, region/*, section/*, work/*,
// workprice/*, material/*, materialprice/*) beyond the lists that Estimates.kt serves.
package standin

fun editorRoutes(server: StandInServer) = with(server) {
}
