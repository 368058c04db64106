// Stand-in backend: the endpoints of help and subscription (help/*, profile/get-notify, profile/set-notify, profile/check-subscribe).
package standin

fun helpRoutes(server: StandInServer) = with(server) {
}
