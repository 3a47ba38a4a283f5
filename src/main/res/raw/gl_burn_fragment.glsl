precision mediump float;
uniform sampler2D uBefore;
uniform sampler2D uAfter;
uniform float uTime;
varying vec2 vTexture;

float mHash(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}

float mNoise(vec2 p) {
    vec2 i = floor(p);
    vec2 f = fract(p);
    f = f * f * (3.0 - 2.0 * f);
    return mix(mix(mHash(i), mHash(i + vec2(1.0, 0.0)), f.x),
               mix(mHash(i + vec2(0.0, 1.0)), mHash(i + vec2(1.0, 1.0)), f.x), f.y);
}

void main() {
    vec4 lBefore = texture2D(uBefore, vTexture);
    vec4 lAfter = texture2D(uAfter, vTexture);
    float lEdge = uTime * 1.2 - mNoise(vTexture * 8.0);
    if (lEdge >= 0.2) {
        gl_FragColor = lAfter;
    } else if (lEdge > 0.0) {
        float lGlow = 1.0 - lEdge / 0.2;
        vec4 lEmber = vec4(1.0, 0.45, 0.1, 1.0) * lBefore.a;
        gl_FragColor = mix(lAfter, lEmber, lGlow);
    } else {
        gl_FragColor = lBefore;
    }
}
