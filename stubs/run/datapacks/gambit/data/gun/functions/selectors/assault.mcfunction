# Gives the assault loadout: the tag marks the pick.
tag @s add assault
