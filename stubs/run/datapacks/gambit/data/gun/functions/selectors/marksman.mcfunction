# Gives the marksman loadout: the tag marks the pick.
tag @s add marksman
