# Gives the ranger loadout: the tag marks the pick.
tag @s add ranger
