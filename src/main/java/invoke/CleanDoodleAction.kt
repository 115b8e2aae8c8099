/*
 * Int callback that clears the room's doodle only when given id 2.
 */
package invoke

internal class CleanDoodleAction(
    private val fragment: RoomFragment,
) : (Int) -> Unit {
    override fun invoke(id: Int) {
        if (id == 2) {
            fragment.doodleCustomListener?.cleanDoodle()
        }
    }
}
