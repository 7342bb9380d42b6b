package com.ralvivan;

/**
 * DevicePlatform driver that DeviceProfile picks for this model. Network control (PPPoE, DHCP,
 * eth0 checks) is PppoeController's shell and property logic; the model's own pins, serial paths
 * and peripherals are not known here, so those calls keep UnsupportedPlatform's behaviour and fail
 * with "platform error: invalid call".
 */
final class PlatformSuper extends PppoeController {
}
