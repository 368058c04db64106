// Stand-in backend: the documents' endpoints (document/*, and the inbox delete).
package standin

fun documentRoutes(server: StandInServer) = with(server) {
}
