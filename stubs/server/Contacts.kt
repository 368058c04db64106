// Stand-in backend: the endpoints of contacts and chats (contact/*, chat/*).
package standin

fun contactRoutes(server: StandInServer) = with(server) {
}
