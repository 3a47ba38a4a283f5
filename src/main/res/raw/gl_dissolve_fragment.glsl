precision mediump float;
uniform sampler2D uTexture;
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
    if (mNoise(vTexture * 12.0) >= uTime) {
        discard;
    }
    gl_FragColor = texture2D(uTexture, vTexture);
}
