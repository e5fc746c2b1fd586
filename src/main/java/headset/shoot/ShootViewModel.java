package headset.shoot;

import androidx.lifecycle.c0_2;

public class ShootViewModel extends c0_2 {}
