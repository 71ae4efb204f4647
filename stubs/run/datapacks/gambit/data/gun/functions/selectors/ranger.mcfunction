# Gives the ranger loadout: the tag marks the pick, and it is the only kit tag left, as a loadout selector leaves it.
tag @s remove marksman
tag @s remove breacher
tag @s remove flanker
tag @s remove assault
tag @s remove sniper
tag @s remove burst
tag @s remove sentry
tag @s remove covert
tag @s remove gunslinger
tag @s remove gambit_random_kit
tag @s remove gambit_random_kit_resolved
tag @s add ranger
