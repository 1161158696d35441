package com.garvalor.g3.domain.da;

/**
 * 健康档案 record part 3; nothing of it is exchanged with the platform yet.
 */
public class PoDaDaGrda3 {
}
