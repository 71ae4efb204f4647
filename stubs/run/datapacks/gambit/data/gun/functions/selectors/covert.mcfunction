# Gives the covert loadout: the tag marks the pick.
tag @s add covert
