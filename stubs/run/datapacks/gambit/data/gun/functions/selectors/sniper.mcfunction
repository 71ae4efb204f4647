# Gives the sniper loadout: the tag marks the pick.
tag @s add sniper
